package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' MobileAds (stubs/): remembers the application id. */
public class MobileAds {
    public static String applicationCode;

    /**
     * Only stores the id; the real MobileAds starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        MobileAds.applicationCode = applicationCode;
    }
}
