package com.aldero;

import android.app.Activity;

import com.stub.ads.Placeholder;

/** Stand-in for the aldero ad SDK's InterstitialAd (stubs/), shown through Placeholder. */
public class InterstitialAd extends Placeholder {
    public final String userId;
    public final int mode;
    private AdListener listener;

    public InterstitialAd(Activity activity, String userId, int mode) {
        super(activity);
        this.userId = userId;
        this.mode = mode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        load(adUnitId);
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
        if (listener != null) listener.onAdFailedToLoad("no fill");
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
