/*
 * Returns a new MediationAd for each createAd call and logs the call, so each controller has its
 * own adapters and state.
 */
package com.tellerix.mediation;

import com.tellerix.api.AdController;
import com.tellerix.api.AdFactory;
import com.tellerix.api2.ConfigHolder;
import com.tellerix.log.Logger;

public class MediationAdFactory implements AdFactory {

    Logger log = Logger.forClass(MediationAdFactory.class);

    @Override
    public AdController createAd(ConfigHolder config) {
        log.print("Factory Implementation");
        return new MediationAd(config);
    }
}
