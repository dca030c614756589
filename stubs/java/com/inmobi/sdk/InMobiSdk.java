package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for InMobi's InMobiSdk (stubs/): remembers the account and the consent object. */
public class InMobiSdk {
    public static String accountId;
    public static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consentObject) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consentObject;
    }
}
