/*
 * Builds plain views inside one vertical, white LinearLayout. attachLayout creates that layout and
 * adds it to the given root, and the text and button makers then append to it in call order, so
 * attachLayout must run first. The web view maker only creates a WebView and loads the URL,
 * leaving placement to the caller. Each maker returns its view as T through an unchecked cast, so
 * a T that does not match fails only where the caller uses the value.
 */
package com.tellerix.internal.consent.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class BaseViewFactory<T> {

    private LinearLayout layout;

    public void attachLayout(ViewGroup root) {
        // vertical container that holds the created views
        layout = new LinearLayout(root.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not density-independent units.
        layout.setPadding(35, 5, 35, 5);
        layout.setBackgroundColor(0xFFFFFFFF);

        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(layout);
    }

    /**
     * root only supplies the Context; the view goes into the attached layout, not into root.
     */
    T createTextView(ViewGroup root) {
        final ViewGroup.LayoutParams buttonLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btn = new TextView(root.getContext());
        btn.setLayoutParams(buttonLayout);
        btn.setTextColor(0xFF000000);

        layout.addView(btn);

        return (T) btn;
    }

    T createButton(ViewGroup root, String text) {
        final ViewGroup.LayoutParams buttonLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btn = new Button(root.getContext());
        btn.setText(text);
        btn.setLayoutParams(buttonLayout);

        layout.addView(btn);

        return (T) btn;
    }

    T createWebView(Context context, String url) {
        final ViewGroup.LayoutParams wvl = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        WebView wv = new WebView(context);
        wv.setLayoutParams(wvl);
        wv.loadUrl(url);

        return (T) wv;
    }
}
