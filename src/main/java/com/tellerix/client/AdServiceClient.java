/*
 * Static entry point to the ad service. One AdApi proxy is built when the class loads, using the
 * constant base URL and the shared HTTP client. Each method returns a fresh Call for the caller to
 * run. Event reports go through EventReporter instead.
 */
package com.tellerix.client;

import com.tellerix.api2.AdApi;
import com.tellerix.api2.AdConfig;
import com.tellerix.api2.ApiResponse;
import com.tellerix.api2.EmptyResponse;
import com.tellerix.api2.NetworkIds;
import com.tellerix.api2.StatusResponse;
import com.tellerix.client.request.ClickRequest;
import com.tellerix.client.request.SelectRequest;
import com.tellerix.client.request.ShownRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AdServiceClient {


    /**
     * Built during class initialization, so a failure in RetrofitFactory surfaces as an
     * initialization error the first time this class is used.
     */
    private static final AdApi api = RetrofitFactory
            .baseRetrofitBuilder()
            .build()
            .create(AdApi.class);

    public static Call<ApiResponse<StatusResponse>> checkStatus() {
        return api.checkStatus();
    }

    public static Call<ApiResponse<AdConfig>> getConfig() {
        return api.getConfig();
    }

    public static Call<ApiResponse<NetworkIds>> select(SelectRequest unitIds) {
        return api.select(unitIds);
    }

    public static Call<ApiResponse<EmptyResponse>> reportShown(ShownRequest shownReq) {
        return api.reportShown(shownReq);
    }

    public static Call<ApiResponse<EmptyResponse>> reportClick(ClickRequest clickReq) {
        return api.reportClick(clickReq);
    }

    public static Call<ResponseBody> fetchUrl(String url) {
        return api.fetchUrl(url);
    }
}
