package com.elravo.respinterceptor;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONArray;

/**
 * Keeps the response interceptors the config lists (external_response_interceptor), per adn.
 */
public class InterceptorManager {
    private static final InterceptorManager INSTANCE = new InterceptorManager();
    private volatile JSONArray rules = new JSONArray();

    public static InterceptorManager getInstance() {
        return INSTANCE;
    }

    /** Re-reads the interceptor list from the config; a malformed list leaves the old one. */
    public void interceptFromConfig() {
        AdEngine engine = AdEngine.getInstance();
        if (engine == null || engine.getConfigProvider() == null) {
            return;
        }
        String config = engine.getConfigProvider().getString("external_response_interceptor", "");
        try {
            rules = StringUtils.isEmpty(config) ? new JSONArray() : new JSONArray(config);
        } catch (Exception ignored) {
            // keep the previous list
        }
    }
}
