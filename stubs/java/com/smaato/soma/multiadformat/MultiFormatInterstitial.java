package com.smaato.soma.multiadformat;

import android.content.Context;

import com.smaato.soma.AdSettings;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.stub.ads.Placeholder;

/** Stand-in for Smaato's MultiFormatInterstitial (stubs/), shown through Placeholder. */
public class MultiFormatInterstitial extends Placeholder {
    private AdSettings adSettings;
    private InterstitialAdListener listener;

    public MultiFormatInterstitial(Context context) {
        super(context);
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Smaato, nothing is fetched and the publisher id is ignored: a positive ad space id
     * loads, and anything else fails.
     */
    public void asyncLoadNewBanner() {
        load(adSettings != null && adSettings.getAdspaceId() > 0 ? String.valueOf(adSettings.getAdspaceId()) : "");
    }

    public boolean isReadyToShow() {
        return ready();
    }

    public void show() {
        present();
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void loaded() {
        if (listener != null) listener.onReadyToShow();
    }

    @Override
    protected void failed() {
        if (listener != null) listener.onFailedToLoadAd();
    }

    @Override
    protected void opened() {
        if (listener != null) listener.onWillShow();
    }

    @Override
    protected void clicked() {
        if (listener != null) listener.onWillOpenLandingPage();
    }

    @Override
    protected void closed() {
        if (listener != null) listener.onWillClose();
    }
}
