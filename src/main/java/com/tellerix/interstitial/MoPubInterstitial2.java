/*
 * Wraps the MoPub interstitial. On first use, loadUnit initializes the MoPub SDK with the unit id
 * as its configuration and defers the load to MoPubInitListener. Once the SDK reports it is ready,
 * that listener applies the local consent choice, then creates and loads the ad. Later loads skip
 * initialization and create the ad directly. The interstitial field is shared by both load paths,
 * show and clear.
 */
package com.tellerix.interstitial;

import com.tellerix.api2.NetworkInfo2;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.log.Logger;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub插屏适配器
 */
public final class MoPubInterstitial2 extends InterstitialAdapter {
    private MoPubInterstitial interstitial;
    private final MoPubInterstitial.InterstitialAdListener adListener = new MoPubInterstitial.InterstitialAdListener() {

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            notifyClicked();
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            notifyClosed();
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // Failures are reported with code 0; the MoPub error code is not passed on.
            notifyFailed(0);
            if (errorCode != null) {
                errorCode.toString();
            }
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            notifyLoaded();
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            notifyOpened();
        }
    };
    private Logger logger = Logger.forClass(MoPubInterstitial2.class);

    public MoPubInterstitial2(NetworkInfo2 config, Listener listener) {
        super(config, listener);
    }

    @Override
    public void show() {
        // Shows only an ad that MoPub reports as ready; otherwise the call is ignored.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
            logger.print("open");
        }
    }

    @Override
    protected void loadUnit(String unitId) {
        // The consent step runs only in the initialization path. A load made after the SDK is
        // already initialized keeps whatever consent MoPub already holds.
        if (!MoPub.isSdkInitialized()) {
            SdkConfiguration sdkConfig = new SdkConfiguration.Builder(unitId).build();
            MoPub.initializeSdk(getContext(), sdkConfig, new MoPubInitListener(unitId));
        } else {
            interstitial = new MoPubInterstitial(getActivity(), unitId);
            interstitial.setInterstitialAdListener(adListener);
            interstitial.load();
        }

    }

    @Override
    public void clear() {
        if (interstitial != null) {
            // Detached before destroy so that no callback reaches the adapter listener while the
            // ad is torn down.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
            logger.print("clear");
        }

    }

    /**
     * MoPub初始化监听器<br>
     * 初始化后显示再广告
     */
    class MoPubInitListener implements SdkInitializationListener {
        /**
         * Captured at load time so that the deferred load, run after initialization, uses the id
         * passed to loadUnit.
         */
        private String unitId;

        public MoPubInitListener(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public void onInitializationFinished() {
            final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            if (manager != null) {
                // Status 2 revokes consent in MoPub and every other status grants it. If the
                // personal information manager is unavailable, consent is left untouched and the
                // load still proceeds.
                if (ConsentManager.getInstance(getContext()).getStatus() == 2) {
                    manager.revokeConsent();
                } else {
                    manager.grantConsent();
                }
            }
            // The ad is built with the activity, while SDK initialization used the application
            // context.
            interstitial = new MoPubInterstitial(getActivity(), unitId);
            interstitial.setInterstitialAdListener(adListener);
            interstitial.load();
            logger.print("load unit with id = " + unitId);
        }
    }
}
