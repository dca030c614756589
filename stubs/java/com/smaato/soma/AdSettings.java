package com.smaato.soma;

/** Stand-in for Smaato's AdSettings (stubs/): the publisher and the ad space to load. */
public class AdSettings {
    private long publisherId;
    private long adspaceId;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public long getAdspaceId() {
        return adspaceId;
    }
}
