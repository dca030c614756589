package com.mopub.mobileads;

/** Stand-in for MoPub's MoPubErrorCode (stubs/). */
public enum MoPubErrorCode {
    /**
     * Only NO_FILL exists here; MoPub's enum has many more codes.
     */
    NO_FILL
}
