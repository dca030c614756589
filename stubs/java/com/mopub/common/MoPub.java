package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

/** Stand-in for MoPub's MoPub (stubs/): initialisation finishes on the main thread. */
public class MoPub {
    private static PersonalInfoManager personalInfoManager;

    public static boolean isSdkInitialized() {
        return personalInfoManager != null;
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /**
     * Unlike MoPub, this ignores the context and configuration: it only creates the consent
     * manager, then calls the listener on the main thread.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                personalInfoManager = new PersonalInfoManager();
                listener.onInitializationFinished();
            }
        });
    }
}
