/*
 * Decodes the list of network ids returned by the select endpoint and renders it as text for
 * logging.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkIds {

    @SerializedName("networks")
    public List<String> networkIds;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (networkIds == null || networkIds.isEmpty()) return "networks empty";

        // Ids are appended with no separator, so ids a and b print as ab.
        for (String networkId : networkIds) {
            builder.append(networkId);
        }

        return builder.toString();
    }
}
