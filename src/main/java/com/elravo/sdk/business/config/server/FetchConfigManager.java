/*
 * Fills in the two hooks of the base config fetcher for a slot's realtime config:
 * buildRequestParams assembles the JSON request body, and onRequestFailed passes a failure on to
 * the listener given at construction.
 */
package com.elravo.sdk.business.config.server;

import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.NetRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the realtime config request of a slot: the common params, the slot and app keys, the
 * request's sid and the slot's kv pairs. The realtime manager sends it and handles the answer.
 */
public class FetchConfigManager extends BaseFetchConfigManager {

    private final FetchConfigComponentListener listener;

    public interface FetchConfigComponentListener {
        void onFailed(AdRequestTask task, String msg);
    }

    public FetchConfigManager(AdRequestTask task, FetchConfigComponentListener listener) {
        // The task's context is read while the base constructor's arguments are evaluated, so a
        // null task fails right here.
        super(task, task.getAdContext());
        this.listener = listener;
    }

    @Override
    protected JSONObject buildRequestParams(String sid, boolean checkRefreshConfig) {
        JSONObject param = new JSONObject();
        try {
            Map<String, String> commonParams = adEngine.getCommonParamBuilder().getCommonParams();
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                param.put(entry.getKey(), entry.getValue());
            }
            // The fixed keys are put after the common params, so a common param with the same name
            // is replaced by them.
            param.put(SID, sid);
            param.put(SLOT_KEY, slot.getSlotKey());
            param.put(APP_KEY, slot.getAppKey());
            param.put(API_VER, "2.0");
            JSONObject kvPairs = adEngine.getConfigProvider().getKvPairs();
            if (kvPairs != null) {
                param.put(KV_PAIRS, kvPairs);
            }
        } catch (Exception e) {
            // An error while building leaves whatever was put so far, and that partial object is
            // still returned.
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected void onRequestFailed(NetRequest request, String msg) {
        if (listener != null) {
            listener.onFailed(slot, msg);
        }
    }
}
