/*
 * Sends event reports through an AdApi built for a caller-supplied URL. init must run first, and
 * it also decides whether reporting is on.
 */
package com.tellerix.client;

import com.tellerix.api2.AdApi;
import com.tellerix.api2.ApiResponse;
import com.tellerix.api2.EmptyResponse;
import com.tellerix.client.request.EventRequest;

import retrofit2.Call;

public class EventReporter {

    private static AdApi service;

    private static boolean enabled;

    public static AdApi init(String url, boolean canReportEvent) {
        enabled = canReportEvent;

        service = RetrofitFactory
                .retrofitBuilderFor(url)
                .build()
                .create(AdApi.class);

        return service;
    }

    public static Call<ApiResponse<EmptyResponse>> reportEvent(EventRequest event) {
        // Returns null instead of a Call before init or when reporting is disabled, so callers
        // must check before executing.
        if (service == null || !enabled) return null;

        return service.reportEvent(event);
    }
}
