/*
 * Wraps the AdMob interstitial behind InterstitialAdapter. initSdk initializes MobileAds with the
 * app id, then loadUnit builds a fresh ad for the unit id. The anonymous listener forwards AdMob
 * callbacks to the adapter's notify methods. The interstitial field is shared by loadUnit, show
 * and clear, so show does nothing until a load has succeeded, or after clear.
 */
package com.tellerix.interstitial;

import android.os.Bundle;

import com.tellerix.api2.NetworkInfo2;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.log.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob插屏适配器
 */
public final class AdMobInterstitial extends InterstitialAdapter {
    private InterstitialAd interstitial;
    /**
     * Maps AdMob events one to one onto the adapter's notify calls; impression and
     * leave-application events are dropped.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            notifyClicked();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        public void onAdFailedToLoad(int errorCode) {
            notifyFailed(errorCode);
        }

        public void onAdImpression() {
        }

        public void onAdLeftApplication() {
        }

        public void onAdLoaded() {
            notifyLoaded();
        }

        public void onAdOpened() {
            notifyOpened();
        }
    };
    private Logger logger = Logger.forClass(AdMobInterstitial.class);

    public AdMobInterstitial(NetworkInfo2 config, Listener listener) {
        super(config, listener);
    }

    @Override
    protected void loadUnit(String id) {
        interstitial = new InterstitialAd(getContext());
        interstitial.setAdListener(adListener);
        interstitial.setAdUnitId(id);
        // A consent status of 2 adds the npa extra with value "1" to the request; any other status
        // sends a plain request.
        if (ConsentManager.getInstance(getContext()).getStatus() == 2) {
            // request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitial.loadAd(new AdRequest.Builder()

                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        } else {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
        logger.print("load unit with id = " + id);
    }

    @Override
    public void initSdk(String appId) {
        MobileAds.initialize(getContext(), appId);
    }

    @Override
    public void show() {
        // Guarded so that calls made before loading finishes, or after clear, are ignored rather
        // than passed to AdMob.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            logger.print("open");
        }
    }

    @Override
    public void clear() {
        if (interstitial != null) {
            // Detaching the listener first stops late AdMob callbacks from reaching the adapter
            // listener once the ad is dropped.
            interstitial.setAdListener(null);
            interstitial = null;
            logger.print("clear");
        }

    }

}
