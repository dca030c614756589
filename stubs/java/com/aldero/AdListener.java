package com.aldero;

/** Stand-in for the aldero ad SDK's AdListener (stubs/). */
public interface AdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdFailedToLoad(String error);

    void onAdClicked();

    void onAdClosed();
}
