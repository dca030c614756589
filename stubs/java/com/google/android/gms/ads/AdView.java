package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner AdView (stubs/): a plain strip that says "Ad". */
public class AdView extends TextView {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }

    /**
     * Only keeps the request; the real AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
