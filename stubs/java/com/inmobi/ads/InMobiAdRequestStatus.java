package com.inmobi.ads;

/** Stand-in for InMobi's InMobiAdRequestStatus (stubs/): why a load failed. */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }
}
