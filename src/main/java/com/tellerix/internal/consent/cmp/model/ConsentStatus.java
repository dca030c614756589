/*
 * Three GDPR states, each tied to the string kept in preferences. fromValue maps such a string
 * back by scanning values(), and returns null for any string that matches none of them, including
 * null.
 */
package com.tellerix.internal.consent.cmp.model;

public enum ConsentStatus {
    CMPGDPRUnknown("-1"),
    CMPGDPRDisabled("0"),
    CMPGDPREnabled("1");

    private final String value;

    ConsentStatus(String value) {
        this.value = value;
    }

    public static ConsentStatus fromValue(String value) {
        for (int i = 0; i < ConsentStatus.values().length; ++i) {
            if (ConsentStatus.values()[i].getValue().equals(value)) {
                return ConsentStatus.values()[i];
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
