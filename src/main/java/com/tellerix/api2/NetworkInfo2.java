/*
 * Describes one ad network in the config: its id, key, name, publisher id and ad units, filled by
 * Gson or built with the constructor.
 */
package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NetworkInfo2 implements Serializable {

    @SerializedName("id")
    public String networkId;

    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("pubId")
    public String pubId;

    @SerializedName("units")
    public List<AdUnit> units;

    /**
     * The constructor does not set pubId, so it stays null unless decoding fills it.
     */
    public NetworkInfo2(String networkId, String key, String name, List<AdUnit> units) {
        this.networkId = networkId;
        this.key = key;
        this.name = name;
        this.units = units;
    }

    @Override
    public String toString() {
        // Prints only the first unit, or the text no units when the list is null or empty.
        String unitStr = units != null && !units.isEmpty() ? units.get(0).toString() : "no units";

        return "network with id=" + networkId + ", key=" + key + ", name=" + name + ", unit= " + unitStr + ", pubId= " + pubId;
    }
}
