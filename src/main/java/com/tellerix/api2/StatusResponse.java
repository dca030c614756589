/*
 * Payload of the check endpoint, holding one numeric status decoded from the reply.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status")
    public int status;
}
