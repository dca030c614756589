/*
 * Prepares consent settings before the consent page loads. start stores the given settings, writes
 * their GDPR status to preferences and rewrites their URL so it carries a consent code as the
 * "code64" query parameter. The settings object is changed in place, so the caller sees the new
 * URL and code through the same reference. Stored consent data is wiped when the launching intent
 * has no "cmp_settings" extra or when the URL is empty. Because the wipe runs before the code is
 * appended, only a manually given code can reach the URL after a wipe.
 */
package com.tellerix.internal.consent.cmp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tellerix.internal.consent.cmp.model.CmpSettings;
import com.tellerix.internal.consent.cmp.model.ConsentStatus;
import com.tellerix.internal.consent.cmp.storage.IabConsentStore;

public class CmpConsentHandler {

    private static final String SETTINGS_KEY = "cmp_settings";

    private CmpSettings settings;
    private Context context;
    private Activity activity;

    /**
     * Keeps the base context for preference access and the activity itself for reading its
     * launching intent.
     */
    public CmpConsentHandler(Activity activity) {
        this.context = activity.getBaseContext();
        this.activity = activity;
    }

    private CmpSettings readSettingsFromIntent() {
        return (CmpSettings)activity.getIntent().getSerializableExtra(SETTINGS_KEY);
    }

    /**
     * A non-empty code in the settings takes precedence; only without one is the stored string
     * used, and it is then also copied into the settings. Example: a URL with no query and code
     * "abc" gains "?code64=abc".
     */
    private void appendConsentCodeToUrl() {
        // for manually specified codes
        if (!TextUtils.isEmpty(settings.getConsentCode())) {
            Uri updatedUrl = Uri.parse(settings.getUrl()).buildUpon()
                    .appendQueryParameter("code64", settings.getConsentCode())
                    .build();

            settings.setUrl(updatedUrl.toString());
        // for consent code that stored in preferences
        } else {
            String storedConsent = IabConsentStore.getConsentString(context);

            if (!TextUtils.isEmpty(storedConsent)) {
                Uri updatedUrl = Uri.parse(settings.getUrl()).buildUpon()
                        .appendQueryParameter("code64", storedConsent)
                        .build();

                settings.setUrl(updatedUrl.toString());
                settings.setConsentCode(storedConsent);
            }
        }
    }

    public void start(CmpSettings settings) {
        this.settings = settings;

        // The intent extra is read only to test whether it is present; the settings passed to
        // start are the ones used afterwards.
        if (readSettingsFromIntent() == null) {
            IabConsentStore.setSubjectToGdpr(activity, ConsentStatus.CMPGDPRUnknown);
            clearConsentStorage();
        }

        // This runs on both paths, so the stored flag always ends up as this status; Unknown or
        // null removes the key.
        IabConsentStore.setSubjectToGdpr(activity, this.settings.getStatus());

        // TextUtils.isEmpty also treats a null URL as empty, so that case clears stored consent
        // data too.
        if (TextUtils.isEmpty(this.settings.getUrl())) {
            clearConsentStorage();
        }

        appendConsentCodeToUrl();
    }

    private void clearConsentStorage() {
        IabConsentStore.setConsentString(context, null);
        IabConsentStore.setVendorConsents(context, null);
        IabConsentStore.setPurposeConsents(context, null);
    }
}
