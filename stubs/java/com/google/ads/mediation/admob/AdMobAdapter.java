package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads' AdMobAdapter (stubs/): only its class names network extras. */
public class AdMobAdapter {
}
