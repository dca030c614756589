/*
 * Request body for the select endpoint; Gson sends the unit ids as a JSON array under the key
 * units.
 */
package com.tellerix.client.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectRequest {

    public SelectRequest(List<Integer> ids) {
        this.unitIds = ids;
    }

    @SerializedName("units")
    private List<Integer> unitIds;
}
