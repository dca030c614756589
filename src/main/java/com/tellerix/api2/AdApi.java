/*
 * Declares the ad service endpoints for Retrofit. Each method returns an unexecuted Call that the
 * caller runs. JSON replies are wrapped in ApiResponse, and relative paths resolve against the
 * base URL of the Retrofit instance that created the proxy.
 */
package com.tellerix.api2;

import com.tellerix.client.request.ClickRequest;
import com.tellerix.client.request.EventRequest;
import com.tellerix.client.request.SelectRequest;
import com.tellerix.client.request.ShownRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AdApi {
    @GET("check")
    Call<ApiResponse<StatusResponse>> checkStatus();

    @GET("config")
    Call<ApiResponse<AdConfig>> getConfig();

    @POST("select")
    Call<ApiResponse<NetworkIds>> select(@Body SelectRequest unitIds);

    @POST("report/shown")
    Call<ApiResponse<EmptyResponse>> reportShown(@Body ShownRequest shownReq);

    @POST("report/click")
    Call<ApiResponse<EmptyResponse>> reportClick(@Body ClickRequest click);

    @POST("report/event")
    Call<ApiResponse<EmptyResponse>> reportEvent(@Body EventRequest event);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
