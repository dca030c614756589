/*
 * Request body for a shown report, carrying the unit id and a shown count under the keys unit and
 * shown.
 */
package com.tellerix.client.request;

import com.google.gson.annotations.SerializedName;

public class ShownRequest {

    public ShownRequest(int unitId, int shown) {
        this.unitId = unitId;
        this.shownCount = shown;
    }

    @SerializedName("unit")
    public int unitId;

    @SerializedName("shown")
    public int shownCount;
}
