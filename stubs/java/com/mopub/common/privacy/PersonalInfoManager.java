package com.mopub.common.privacy;

/** Stand-in for MoPub's PersonalInfoManager (stubs/): keeps whether consent was granted. */
public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }
}
