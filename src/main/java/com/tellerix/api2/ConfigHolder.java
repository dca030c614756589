/*
 * Serializable wrapper around one AdConfig, set once in the constructor and readable only through
 * the getter.
 */
package com.tellerix.api2;

import java.io.Serializable;

public class ConfigHolder implements Serializable {

    private AdConfig config;

    public ConfigHolder(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return config;
    }
}
