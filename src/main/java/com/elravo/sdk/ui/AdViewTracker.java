package com.elravo.sdk.ui;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.Map;

/**
 * What an ad view's tracker tells its adn: the view attached to and detached from the window.
 */
public class AdViewTracker {

    public interface AdnEventListener {
        void onNeedRefresh();

        AdnInfo getAdnInfo();

        Map<String, String> getTrackingParams();

        void onViewAttached();

        void onViewDetached();
    }
}
