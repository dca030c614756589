/*
 * Keeps a single stored consent status in private shared preferences, behind one instance per
 * process. ConsentActivity writes it, and other code reads it with getStatus.
 */
package com.tellerix.internal.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent, kept across starts: 0 nothing stored yet, 1 personalised ads allowed,
 * 2 declined (non-personalised ads).
 */
public class ConsentManager {
    private static final String PREFS = "tellerix_consent";
    private static final String KEY_STATUS = "status";
    private static ConsentManager instance;
    private final SharedPreferences preferences;

    private ConsentManager(Context context) {
        // The application context keeps the first caller's activity from being held by the static
        // instance.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads cannot each build an instance.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public int getStatus() {
        // Returns 0 until a status is first written.
        return preferences.getInt(KEY_STATUS, 0);
    }

    public void setStatus(int status) {
        // commit() writes at once, rather than in the background as apply() would.
        preferences.edit().putInt(KEY_STATUS, status).commit();
    }
}
