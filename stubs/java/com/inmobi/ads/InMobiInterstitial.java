package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.stub.ads.Placeholder;

import java.util.HashMap;

/** Stand-in for InMobi's InMobiInterstitial (stubs/), shown through Placeholder. */
public class InMobiInterstitial extends Placeholder {
    private final long placementId;
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Unlike InMobi, no ad is requested from any server: a positive placement id always loads on
     * the main thread, and zero or below fails with "no fill".
     */
    public void load() {
        load(placementId > 0 ? String.valueOf(placementId) : "");
    }

    public void show() {
        if (ready()) {
            listener.onAdWillDisplay(this);
            present();
        } else {
            listener.onAdDisplayFailed(this);
        }
    }

    @Override
    protected void loaded() {
        listener.onAdReceived(this);
        listener.onAdLoadSucceeded(this);
    }

    @Override
    protected void failed() {
        listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no fill"));
    }

    @Override
    protected void opened() {
        listener.onAdDisplayed(this);
    }

    @Override
    protected void clicked() {
        listener.onAdClicked(this, new HashMap<Object, Object>());
    }

    @Override
    protected void closed() {
        listener.onAdDismissed(this);
    }
}
