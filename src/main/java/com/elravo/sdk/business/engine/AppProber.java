package com.elravo.sdk.business.engine;

import com.elravo.logger.util.RunLog;

import org.json.JSONObject;

/**
 * Answers the mediation server's token probe: the token is kept per slot, at most maxSize of
 * them, so the next config request can carry it back.
 */
public class AppProber {

    private static final AppProber INSTANCE = new AppProber();

    private final java.util.LinkedHashMap<String, String> tokens = new java.util.LinkedHashMap<>();

    public static AppProber getInstance() {
        return INSTANCE;
    }

    public synchronized void probeWithToken(AdRequestTask task, String token, int maxSize, JSONObject kvPairs,
                                            String mediationKvPairs, JSONObject realtimeKvPairs) {
        if (maxSize <= 0) {
            return;
        }
        tokens.remove(task.getSlotKey());
        tokens.put(task.getSlotKey(), token);
        while (tokens.size() > maxSize) {
            tokens.remove(tokens.keySet().iterator().next());
        }
        RunLog.i("AppProber", "probe token kept for slot %s", task.getSlotKey());
    }
}
