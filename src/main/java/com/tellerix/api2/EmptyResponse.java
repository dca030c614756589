/*
 * Payload type for the report endpoints; it declares no fields, so Gson fills nothing in it.
 */
package com.tellerix.api2;

public class EmptyResponse {
}
