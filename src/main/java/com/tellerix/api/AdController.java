/*
 * Declares what an ad controller must do: load a config, cache an ad, check and show it, and
 * gather consent. Progress comes back through the two nested listener interfaces.
 */
package com.tellerix.api;

import com.tellerix.api2.ConfigHolder;

public interface AdController {

    void show();

    void setListener(AdListener2 listener);

    void load(ConfigHolder config);

    void cache(Object listener);

    void gatherConsent(Object context, boolean shouldOpenConsentForm,
            ConsentListener listener);
    boolean canShow ();

    interface AdListener2 {

        void onNoAdNetworks();

        void onAdFailed(Throwable e);

        void onAdSelectionUpdated();

        void onAdReady();

        void onAdClicked();

        void onAdClosed();

        void onAdLoaded();

        void onAdOpened();
    }

    interface ConsentListener {

        void onConsentFormOpened();

        void onError(String message);
    }
}
