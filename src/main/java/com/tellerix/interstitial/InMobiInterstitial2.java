/*
 * Wraps the InMobi interstitial. initSdk starts the InMobi SDK with a consent object built from
 * the local consent status. loadUnit then creates and loads an ad for a numeric placement id. The
 * listener turns InMobi events into adapter notifications and reports both load and display
 * failures as failed with code 0. Because attach calls initSdk just before loadUnit on the UI
 * thread, InMobiSdk.init runs on every attach.
 */
package com.tellerix.interstitial;

import com.tellerix.api2.NetworkInfo2;
import com.tellerix.internal.consent.ConsentManager;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobi插屏适配器
 */
public class InMobiInterstitial2 extends InterstitialAdapter {
    private final String tag = InMobiInterstitial2.class.getSimpleName();
    private InMobiInterstitial interstitial;
    /**
     * Will-display, user-left-application, received and rewards events are ignored; opened is
     * reported only once the ad is actually displayed.
     */
    private final InterstitialAdEventListener adListener = new InterstitialAdEventListener() {

        @Override
        public void onAdDismissed(InMobiInterstitial interstitial) {
            notifyClosed();
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
            notifyLoaded();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
            notifyFailed(0);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial interstitial) {
            notifyOpened();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial interstitial) {
            notifyFailed(0);
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial interstitial) {

        }

        @Override
        public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> map) {
            notifyClicked();
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial interstitial) {

        }

        @Override
        public void onAdReceived(InMobiInterstitial interstitial) {
        }
    };

    public InMobiInterstitial2(NetworkInfo2 config, Listener listener) {
        super(config, listener);
    }


    @Override
    protected void loadUnit(String id) {
        // The unit id must be a numeric placement id. Otherwise a NumberFormatException is thrown,
        // and attach reports it as a failed load.
        long placementId = Long.parseLong(id);
        interstitial = new InMobiInterstitial(getContext(), placementId, adListener);
        interstitial.load();
    }

    @Override
    public void initSdk(String appId) {
        // Status 0 gives gdpr "0" with consent available true, and status 1 gives gdpr "1" with
        // true. Any other status, such as 2, gives gdpr "1" with false.
        JSONObject consentObject = new JSONObject();
        try {
            int consentStatus = ConsentManager.getInstance(getContext()).getStatus();
            if (consentStatus == 0) {
                consentObject.put("gdpr", "0");
                consentObject.put("gdpr_consent_available", true);
            } else {
                consentObject.put("gdpr", "1");
                if (consentStatus == 1) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.init(getContext(), appId, consentObject);
    }

    @Override
    public void show() {
        // No null or readiness check is made here, so show should only follow a loaded
        // notification.
        interstitial.show();
    }

    /**
     * Nothing is released; the interstitial stays referenced until the next load replaces it.
     */
    @Override
    public void clear() {

    }

}
