/*
 * Wraps the aldero interstitial. loadUnit builds an ad bound to the attached activity and the
 * device user id, and its listener turns each SDK event into the matching adapter notification.
 */
package com.tellerix.interstitial;

import com.tellerix.api2.NetworkInfo2;
import com.tellerix.client.DeviceInfo;
import com.aldero.AdListener;
import com.aldero.InterstitialAd;

/**
 * Adapter for the aldero interstitial. It needs the activity itself, not just a context.
 */
public class CaramelInterstitial extends InterstitialAdapter {
    private InterstitialAd interstitial;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }

        @Override
        public void onAdFailedToLoad(String error) {
            // The SDK error text is discarded, and every load failure is reported with code 0.
            notifyFailed(0);
        }

        @Override
        public void onAdClicked() {
            notifyClicked();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }
    };

    public CaramelInterstitial(NetworkInfo2 config, Listener listener) {
        super(config, listener);
    }

    @Override
    protected void loadUnit(String id) {
        interstitial = new InterstitialAd(getActivity(), DeviceInfo.userId, 1);
        interstitial.setAdListener(adListener);
        interstitial.loadAd(id);
    }

    @Override
    public void show() {
        // Only a null check guards this call, so a show before loading completes is passed
        // straight to the SDK.
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * Nothing is released here; the ad object and its listener stay in place until the next
     * loadUnit replaces them.
     */
    @Override
    public void clear() {

    }
}
