package com.elravo.sdk.business.engine;

import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.config.server.FetchCfgBySlotManager;

/**
 * The config step before an ad fetch: asks for the slot's realtime config (its answer feeds the
 * filters later on) and then the slot's mediation config, whose result the listener hears.
 */
public class FetchConfigComponent {

    public interface ConfigListener {
        void onSuccess(AdRequestTask task, String appKey, String slotKey);

        void onFail(AdRequestTask task, String failMsg);
    }

    public void fetchConfig(AdRequestTask task, ConfigListener listener) {
        RealTimeConfigManager2.getInstance().requestRealTimeConfig(task, task.getSessionId());
        new FetchCfgBySlotManager(task, listener).fetchConfigBySlot(task, false);
    }
}
