/*
 * Static accessors over the app's default SharedPreferences. They cover a consent string, a GDPR
 * subject flag, a CMP-present flag and two parsed consent bit strings. Each setter opens its own
 * editor and uses apply(), so the in-memory value changes at once and the disk write happens
 * later; a null value removes the key. The string getters fall back to an empty string and the
 * GDPR getter falls back to "-1", so a cleared key reads the same as one never written.
 */
package com.tellerix.internal.consent.cmp.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tellerix.internal.consent.cmp.model.ConsentStatus;

public class IabConsentStore {

    private static final String CONSENT_STRING_KEY          = "IABConsent_ConsentString";
    private static final String SUBJECT_TO_GDPR_KEY         = "IABConsent_SubjectToGDPR";
    private static final String CMP_PRESENT_KEY             = "IABConsent_CMPPresent";
    private static final String VENDOR_CONSENTS_KEY         = "IABConsent_ParsedVendorConsents";
    private static final String PURPOSE_CONSENTS_KEY        = "IABConsent_ParsedPurposeConsents";
    /**
     * Default for the string getters, so they return "" rather than null for an absent or cleared
     * key and callers can test the length directly.
     */
    private static final String EMPTY_VALUE = "";

    public static void setConsentString(final Context context, final String cs) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(CONSENT_STRING_KEY, cs).apply();
    }

    public static void setVendorConsents(final Context context, final String vs) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(VENDOR_CONSENTS_KEY, vs).apply();
    }

    /**
     * Only the Disabled and Enabled states are written, as "0" and "1". Unknown or a null status
     * stores null, which removes the key, so getSubjectToGdpr then reads CMPGDPRUnknown again.
     */
    public static void setSubjectToGdpr(final Context context, final ConsentStatus status) {
        String subjectToGdprValue = null;
        if (status == ConsentStatus.CMPGDPRDisabled || status == ConsentStatus.CMPGDPREnabled) {
            subjectToGdprValue = status.getValue();
        }

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(SUBJECT_TO_GDPR_KEY, subjectToGdprValue).apply();
    }

    public static void setPurposeConsents(final Context context, final String pc) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(PURPOSE_CONSENTS_KEY, pc).apply();
    }

    public static String getConsentString(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(CONSENT_STRING_KEY, EMPTY_VALUE);
    }

    /**
     * A stored value other than "-1", "0" or "1" makes fromValue return null here.
     */
    public static ConsentStatus getSubjectToGdpr(final Context context) {
        return ConsentStatus.fromValue(
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                        SUBJECT_TO_GDPR_KEY, ConsentStatus.CMPGDPRUnknown.getValue()));
    }

    public static String getVendorConsents(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(VENDOR_CONSENTS_KEY, EMPTY_VALUE);
    }

    public static String getPurposeConsents(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PURPOSE_CONSENTS_KEY, EMPTY_VALUE);
    }

    /**
     * Positions count from 1, so index must be at least 1. Example: with "0110", index 2 checks
     * charAt(1) and gives true, while index 5 fails the length test and gives false.
     */
    public static boolean hasVendorConsent(final Context context, final int index) {
        final String vs = getVendorConsents(context);
        return vs.length() >= index && vs.charAt(index - 1) == '1';
    }

    /**
     * Reads false when the flag has never been set.
     */
    public static boolean isCmpPresent(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(CMP_PRESENT_KEY, false);
    }

    public static void setCmpPresent(final Context context, final boolean isCmpPresent) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(CMP_PRESENT_KEY, isCmpPresent).apply();
    }

    /**
     * Same 1-based rule as hasVendorConsent, applied to the purpose string; an unset string has
     * length 0, so every index from 1 up gives false.
     */
    public static boolean hasPurposeConsent(final Context context, final int index) {
        final String pc = getPurposeConsents(context);
        return pc.length() >= index && pc.charAt(index - 1) == '1';
    }
}
