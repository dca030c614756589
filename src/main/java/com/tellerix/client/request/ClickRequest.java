/*
 * Request body for a click report; Gson serializes the unit id under the key unit.
 */
package com.tellerix.client.request;

import com.google.gson.annotations.SerializedName;

public class ClickRequest {

    public ClickRequest(int unitId) {
        this.unitId = unitId;
    }

    @SerializedName("unit")
    public int unitId;
}
