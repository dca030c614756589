package com.tellerix.api2;

import com.tellerix.client.EventReporter;
import com.tellerix.client.ResponseCallback;
import com.tellerix.client.request.EventRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends an event to the config's event listener. Does nothing until the reporter is set up or
 * while it is disabled, and never throws.
 */
public class ErrorReporter {

    public static void report(int type, String detail) {
        // Everything is caught, so reporting an error can never cause another one.
        try {
            Call<ApiResponse<EmptyResponse>> call = EventReporter.reportEvent(new EventRequest(type, detail));
            // A null call means there is nothing to send.
            if (call != null) {
                call.enqueue(new ResponseCallback<EmptyResponse>() {
                    // A report has no result to act on, so success is left empty.
                    @Override
                    protected void onSuccess(ApiResponse<EmptyResponse> response,
                            Response<ApiResponse<EmptyResponse>> httpResponse) {}
                });
            }
        } catch (Exception ignored) {
        }
    }
}
