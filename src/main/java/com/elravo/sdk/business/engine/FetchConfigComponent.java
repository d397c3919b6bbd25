package com.elravo.sdk.business.engine;

import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.config.server.FetchCfgBySlotManager;

/**
 * The config step before an ad fetch: looks up or asks for the slot's mediation config, whose
 * result the listener hears, and then asks for its realtime config (its answer feeds the filters
 * later on). In that order, so a realtime answer that comes first does not pass for the slot's
 * config.
 */
public class FetchConfigComponent {

    public interface ConfigListener {
        void onSuccess(AdRequestTask task, String appKey, String slotKey);

        void onFail(AdRequestTask task, String failMsg);
    }

    public void fetchConfig(AdRequestTask task, ConfigListener listener) {
        new FetchCfgBySlotManager(task, listener).fetchConfigBySlot(task, false);
        RealTimeConfigManager2.getInstance().requestRealTimeConfig(task, task.getSessionId());
    }
}
