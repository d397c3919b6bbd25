package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

/**
 * Which ads can move to the insurance cache: not splash ads (ad type 7), which are shown once at
 * start, and not destroyed ones.
 */
public final class ExloadSupport {

    private ExloadSupport() {
    }

    public static boolean isUnsupported(AdnAdapter adapter) {
        return adapter == null || adapter.isDestroyed() || adapter.getAdType() == 7;
    }
}
