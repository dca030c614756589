/*
 * Holds the ad configuration that Gson decodes from the config endpoint, including each network's
 * unit list, and answers lookups over those lists.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable {

    @SerializedName("log")
    public int logLevel;

    @SerializedName("timeout")
    public int timeout;

    @SerializedName("event_listener")
    public String eventListenerName;

    @SerializedName("networks")
    public List<NetworkInfo2> networks;

    /**
     * Returns the size of the largest unit list. For lists of 2, 5 and null the result is 5; a
     * null network list or no units gives 0.
     */
    public int maxUnitCount() {
        if (networks == null) return 0;

        int count = 0;
        for (NetworkInfo2 networkInfo : networks) {
            if (networkInfo.units != null && networkInfo.units.size() > count) {
                count = networkInfo.units.size();
            }
        }

        return count;
    }

    /**
     * Find units which belong to given ad network
     *
     * @param networkId the ad network id
     * @return the units which belong to ad network
     */
    public List<AdUnit> findUnits(String networkId) {
        // Returns null rather than an empty list when no networks are loaded or no id matches; if
        // ids repeat, the first match wins.
        if (networks == null) return null;

        for (NetworkInfo2 networkInfo : networks) {
            // Calling equals on the argument means a null networkId throws NullPointerException
            // whenever networks is non-null.
            if (networkId.equals(networkInfo.networkId)) {
                return networkInfo.units;
            }
        }

        return null;
    }
}
