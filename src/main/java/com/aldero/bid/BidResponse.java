/*
 * Holds one parsed bid. The @SerializedName keys tell Gson which short JSON fields, such as
 * "nurl", "adm" and "crid", fill which private field. The class declares no setters or
 * constructor, so the values come only from that reflective mapping and are read back through the
 * getters. A key missing from the JSON leaves its String null and the price 0.
 */
package com.aldero.bid;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class BidResponse {

    @SerializedName("dspid")
    @NotNull
    private String dspId;

    /** Identifier of this bid response */
    @SerializedName("id")
    @NotNull
    private String bidId;

    /** Notification url */
    @SerializedName("nurl")
    @NotNull
    private String notificationUrl;

    /** Ad markup */
    @SerializedName("adm")
    @NotNull
    private String adMarkup;

    @SerializedName("cid")
    @NotNull
    private String campaignId;

    @SerializedName("crid")
    @NotNull
    private String creativeId;

    /**
     * Kept as a float, so a price carries only about seven significant decimal digits.
     */
    @SerializedName("price")
    private float price;

    @NotNull
    public final String getAdMarkup() {
        return this.adMarkup;
    }

    @NotNull
    public final String getCampaignId() {
        return this.campaignId;
    }

    @NotNull
    public final String getCreativeId() {
        return this.creativeId;
    }

    @NotNull
    public final String getDspId() {
        return this.dspId;
    }

    @NotNull
    public final String getBidId() {
        return this.bidId;
    }

    @NotNull
    public final String getNotificationUrl() {
        return notificationUrl;
    }

    public final float getPrice() {
        return this.price;
    }
}
