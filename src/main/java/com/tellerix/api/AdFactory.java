/*
 * One factory method builds an ad controller from a config holder.
 */
package com.tellerix.api;

import com.tellerix.api2.ConfigHolder;

public interface AdFactory {

    AdController createAd(ConfigHolder config);
}
