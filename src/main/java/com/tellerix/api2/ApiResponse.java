/*
 * Envelope Gson decodes around each JSON reply; ResponseCallback treats non-null data as success
 * and checks timestamp and type against DeviceInfo.lastUpdateTime.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("response")
    public T data;

    @SerializedName("error")
    public ApiError error;

    @SerializedName("ts")
    public long timestamp;

    @SerializedName("type")
    public String type;
}
