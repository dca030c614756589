package com.mopub.common;

/** Stand-in for MoPub's SdkInitializationListener (stubs/). */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
