package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.NetRequest;

/**
 * Splash requests (caller type 5) whose config answer arrives drop the slot's insurance ads, so
 * the next splash uses the new config.
 */
public final class SplashCacheHelper {

    private SplashCacheHelper() {
    }

    public static void handleConfigResponse(AdRequestTask task, NetRequest request) {
        if (task != null && task.getAdCallerType() == 5) {
            for (CacheEntry entry : CacheManager.getInstance().getEntriesBySlot(task.getSlotKey())) {
                Object data = entry.getData();
                if (data instanceof com.elravo.sdk.business.adn.adapter.AdnAdapter) {
                    ((com.elravo.sdk.business.adn.adapter.AdnAdapter) data).destroy();
                }
            }
        }
    }
}
