/*
 * Decides whether an ad network's ad type may serve a given request task.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

public class AdTypeFilter {

    public static boolean isAdTypeIncluded(AdnInfo adn, AdRequestTask task) {
        // A null or empty includeAdTypes list means there is no restriction, so every type passes;
        // otherwise the network's type must be in that list.
        if (task.getRequestInfo().includeAdTypes == null
                || task.getRequestInfo().includeAdTypes.isEmpty()) {
            return true;
        }
        return task.getRequestInfo().includeAdTypes.contains(adn.getAdType());
    }
}
