/*
 * Error payload inside an ApiResponse, decoded by Gson from a numeric code and a message.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;
}
