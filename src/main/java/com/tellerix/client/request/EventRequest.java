/*
 * Request body for an event report; Gson sends the numeric type and free-text detail under the
 * keys type and detail.
 */
package com.tellerix.client.request;

import com.google.gson.annotations.SerializedName;

public class EventRequest {

    public EventRequest(int eventType, String detail) {
        this.eventType = eventType;
        this.detail = detail;
    }

    @SerializedName("type")
    public int eventType;

    @SerializedName("detail")
    public String detail;
}
