package com.mopub.common;

/** Stand-in for MoPub's SdkConfiguration (stubs/): keeps the ad unit it was built with. */
public class SdkConfiguration {
    public final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
