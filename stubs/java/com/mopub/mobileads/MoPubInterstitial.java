package com.mopub.mobileads;

import android.app.Activity;

import com.stub.ads.Placeholder;

/** Stand-in for MoPub's MoPubInterstitial (stubs/), shown through Placeholder. */
public class MoPubInterstitial extends Placeholder {
    private final String adUnitId;
    private InterstitialAdListener listener;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike MoPub, no ad is requested: a null or blank unit id fails with NO_FILL, and any other
     * id loads.
     */
    public void load() {
        load(adUnitId);
    }

    public boolean isReady() {
        return ready();
    }

    public boolean show() {
        boolean wasReady = ready();
        present();
        return wasReady;
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void loaded() {
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    @Override
    protected void failed() {
        if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
    }

    @Override
    protected void opened() {
        if (listener != null) listener.onInterstitialShown(this);
    }

    @Override
    protected void clicked() {
        if (listener != null) listener.onInterstitialClicked(this);
    }

    @Override
    protected void closed() {
        if (listener != null) listener.onInterstitialDismissed(this);
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
