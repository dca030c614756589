package com.google.android.gms.ads;

import android.content.Context;

import com.stub.ads.Placeholder;

/** Stand-in for Google Mobile Ads' InterstitialAd (stubs/), shown through Placeholder. */
public final class InterstitialAd extends Placeholder {
    private AdListener listener;
    private String adUnitId;
    private AdRequest request;

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Google Mobile Ads throws IllegalStateException when loadAd comes before an ad unit ID is
     * set; here a null ID is passed on unchecked.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        load(adUnitId);
    }

    public boolean isLoaded() {
        return ready();
    }

    public void show() {
        present();
    }

    @Override
    protected void loaded() {
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    protected void failed() {
        if (listener != null) listener.onAdFailedToLoad(3);
    }

    @Override
    protected void opened() {
        if (listener != null) listener.onAdOpened();
    }

    @Override
    protected void clicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    protected void closed() {
        if (listener != null) listener.onAdClosed();
    }
}
