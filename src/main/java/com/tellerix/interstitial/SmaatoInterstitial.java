/*
 * Wraps the Smaato multi-format interstitial. initSdk must run first: it parses the app id as a
 * numeric publisher id and creates the AdSettings that loadUnit then fills with the numeric ad
 * space id. loadUnit starts a consent handler with a status derived from the local consent
 * setting, then immediately begins the asynchronous load. The listener built in the constructor
 * turns Smaato events into adapter notifications. attach calls initSdk and loadUnit in that order
 * on the UI thread.
 */
package com.tellerix.interstitial;

import com.tellerix.api2.NetworkInfo2;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.internal.consent.cmp.CmpConsentHandler;
import com.tellerix.internal.consent.cmp.model.ConsentStatus;
import com.tellerix.internal.consent.cmp.model.CmpSettings;
import com.tellerix.log.Logger;
import com.smaato.soma.AdSettings;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.multiadformat.MultiFormatInterstitial;

/**
 * SmaatoSDK插屏适配器
 */
public final class SmaatoInterstitial extends InterstitialAdapter {
    private MultiFormatInterstitial interstitial;
    private CmpConsentHandler consentHandler;
    private AdSettings adSettings;
    private final InterstitialAdListener adListener;
    private Logger logger;
    private static final String cmpUrl = "https://demofiles.smaato.com/cmp/index.html";

    public SmaatoInterstitial(NetworkInfo2 config, Listener listener) {
        super(config, listener);
        this.logger = Logger.forClass(SmaatoInterstitial.class);
        // Opening the landing page is counted as a click, and ready-to-show is counted as loaded.
        this.adListener = new InterstitialAdListener() {
            @Override
            public void onWillShow() {
                notifyOpened();
            }

            /**
             * 关闭
             */
            @Override
            public void onWillClose() {
                notifyClosed();
            }

            @Override
            public void onFailedToLoadAd() {
                // Smaato gives no error detail here, so a fixed -1 is passed.
                notifyFailed(-1);
            }

            @Override
            public void onWillOpenLandingPage() {
                notifyClicked();
            }

            @Override
            public void onReadyToShow() {
                notifyLoaded();
            }
        };
    }

    private void startLoad() {
        interstitial = new MultiFormatInterstitial(getContext());
        interstitial.setAdSettings(adSettings);
        interstitial.setInterstitialAdListener(adListener);
        // A new interstitial is created on every load; the previous one is only destroyed by
        // clear.
        interstitial.asyncLoadNewBanner();
    }

    @Override
    protected void loadUnit(String unitId) {
        // A non-numeric id throws NumberFormatException here, and attach reports it as a failed
        // load.
        long adSpaceId = Long.valueOf(unitId);
        adSettings.setAdspaceId(adSpaceId);
        int consentStatus = ConsentManager.getInstance(getContext()).getStatus();
        consentHandler = new CmpConsentHandler(getActivity());
        // Local status 2 maps to CMPGDPREnabled, and every other status maps to CMPGDPRDisabled.
        if (consentStatus == 2) {
            //GDPR本地设置关闭个性化广告
            applyConsent(ConsentStatus.CMPGDPREnabled);
        } else {
            //GDPR本地设置开启个性化广告
            applyConsent(ConsentStatus.CMPGDPRDisabled);
        }
        // The load does not wait for the consent handler; the two are started back to back.
        startLoad();
        logger.print("load unit with id = " + unitId);
    }

    @Override
    public void initSdk(String appId) {
        long publisherId = Long.valueOf(appId);
        adSettings = new AdSettings();
        adSettings.setPublisherId(publisherId);
        logger.print("preload");
    }

    @Override
    public void show() {
        if (interstitial != null && interstitial.isReadyToShow()) {
            interstitial.show();
            logger.print("open");
        }
    }

    private void applyConsent(ConsentStatus consentStatus) {
        CmpSettings settings = new CmpSettings(
                consentStatus,
                cmpUrl,
                null
        );
        // loadUnit creates a new handler for each load, so every load starts the consent flow
        // again.
        consentHandler.start(settings);
    }

    @Override
    public void clear() {
        if (interstitial != null) {
            // The listener is detached before destroy so that no late callbacks reach the adapter.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
            logger.print("clear");
        }

    }
}
