/*
 * Shared constant strings: an implementation class name, plus the API base URL and version used to
 * build request URLs.
 */
package com.tellerix.client;

public interface Constants {
  
    String FACTORY_IMPL = "com.tellerix.internal.FactoryImpl";

    interface ApiUrls {

        String BASE_URL = "https://api.adservice.example";

        String API_VERSION = "v1";
    }
}
