/*
 * A Serializable holder for a consent status, the consent page URL and an optional consent code,
 * so it can travel as an Intent extra. CmpConsentHandler rewrites url and consentCode in place
 * when it adds the code to the URL.
 */
package com.tellerix.internal.consent.cmp.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class CmpSettings implements Serializable {

    private ConsentStatus status;
    private String url;
    private String consentCode;

    public CmpSettings(ConsentStatus status, @NonNull String url, String consentCode) {
        this.status = status;
        this.url = url;
        this.consentCode = consentCode;
    }

    public void setStatus(ConsentStatus status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public ConsentStatus getStatus() {
        return status;
    }

    public String getConsentCode() {
        return consentCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConsentCode(String consentCode) {
        this.consentCode = consentCode;
    }

}
