/*
 * Adapts Retrofit's callback to the ApiResponse envelope. Subclasses get onSuccess when the body
 * carries data and onFailure otherwise. Before that, hooks fire when the server timestamp is newer
 * than DeviceInfo.lastUpdateTime.
 */
package com.tellerix.client;

import com.tellerix.api2.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<ApiResponse<T>> {

    private Class<T> responseType;

    protected abstract void onSuccess(ApiResponse<T> response, Response<ApiResponse<T>> httpResponse);

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {}

    @Override
    public final void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        try {
            ApiResponse<T> apiResponse = response.body();

            if (apiResponse != null) {
                // A timestamp above lastUpdateTime fires onSelect when type is select, and
                // onConfigOutdated for any other type, including null.
                if (apiResponse.timestamp > DeviceInfo.lastUpdateTime) {
                    if ("select".equals(apiResponse.type)) {
                        onSelect();
                    } else {
                        onConfigOutdated();
                    }
                }
            }

            if (apiResponse != null && apiResponse.data != null) {
                onSuccess(apiResponse, response);
            } else {
                // The message is the envelope's error message when present, otherwise HTTP plus
                // the status code; a 200 reply with neither data nor error gives HTTP 200.
                onFailure(call, new Throwable(apiResponse != null && apiResponse.error != null
                        ? apiResponse.error.message : "HTTP " + response.code()));
            }
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    public void onConfigOutdated() {
    }

    public void onSelect() {
    }
}
