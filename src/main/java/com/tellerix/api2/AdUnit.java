package com.tellerix.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills the fields from the keys named in SerializedName and leaves them null when a key is
 * absent.
 */
public class AdUnit implements Serializable {

    /** The mediation server's unit number, a numeric string. */
    @SerializedName("id")
    public String id;

    /** The ad network's own placement id. */
    @SerializedName("unitId")
    public String unitId;

    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return "unit with id=" + id + ", unitId=" + unitId + ", name=" + name;
    }
}
