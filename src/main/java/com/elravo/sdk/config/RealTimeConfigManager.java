/*
 * Sends one blocking POST per call to the real-time config URL and keeps the set of remotely
 * blocked adns its answers carry. requestUrlSync builds a JSON body from the app key, the
 * requested keys and any extras, sends it through HttpClient on the calling thread and reports
 * through the listener. The blocked set it replaces is what blockAdn reads later. Failure codes
 * are -1 for no URL or no response, the HTTP status, the server's own code, or -2 for any thrown
 * exception.
 */
package com.elravo.sdk.config;

import android.content.Context;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetMediaType;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBody;
import com.elravo.sdk.common.net.request.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the real-time config server (global config "rt_global_config_url") for global keys, on the
 * calling thread. Its answer {"code":0,"data":{"global_config":{..},"block_adn_list":[..]}} also
 * says which adns are blocked remotely.
 */
public class RealTimeConfigManager {
    private static final RealTimeConfigManager INSTANCE = new RealTimeConfigManager();
    /**
     * Only ever replaced with a freshly built set, never changed in place, so readers through the
     * volatile field see one whole set.
     */
    private volatile Set<Integer> blockedAdns = new HashSet<>();

    public static RealTimeConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty until a successful answer carries a block_adn_list.
     */
    public boolean blockAdn(int adnId) {
        return blockedAdns.contains(adnId);
    }

    /**
     * method only travels back to the listener as its key; start is taken first so the reported
     * times cover the lookup and the request.
     */
    public void requestUrlSync(Context context, IRealTimeConfigListener listener, String method, JSONObject extra, String... keys) {
        long start = System.currentTimeMillis();
        AdEngine engine = AdEngine.getInstance();
        String url = engine != null && engine.getConfigProvider() != null
                ? engine.getConfigProvider().getString("rt_global_config_url", "") : "";
        // A missing engine, config provider or URL fails at once with -1, before anything is sent.
        if (StringUtils.isEmpty(url)) {
            listener.onFail(method, -1, "no real-time config url", start, System.currentTimeMillis());
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("app_key", AdEngine.getSdkConfig().getAppKey());
            // A null keys array is sent as an empty list.
            body.put("keys", new JSONArray(keys != null ? java.util.Arrays.asList(keys) : new java.util.ArrayList<String>()));
            if (extra != null) {
                body.put("ext", extra);
            }
            NetRequest request = NetRequest.newBuilder().url(url)
                    .body(NetRequestBody.create(NetMediaType.parse("application/json"), body.toString().getBytes(StandardCharsets.UTF_8)))
                    .build();
            // Blocks the calling thread for the whole exchange.
            NetResponse response = new HttpClient().newCall(request).execute();
            if (response == null || !response.isSuccessful()) {
                // No response reports -1; otherwise the HTTP status is passed on.
                listener.onFail(method, response == null ? -1 : response.getCode(), "request failed", start, System.currentTimeMillis());
                return;
            }
            JSONObject json = new JSONObject(response.getBody().getString());
            // A missing code reads as -1 and fails; only 0 counts as success.
            if (json.optInt("code", -1) != 0) {
                listener.onFail(method, json.optInt("code", -1), json.optString("msg"), start, System.currentTimeMillis());
                return;
            }
            JSONObject data = json.optJSONObject("data");
            JSONArray blocked = data != null ? data.optJSONArray("block_adn_list") : null;
            // An answer without the list keeps the previous set; an empty list clears it.
            if (blocked != null) {
                Set<Integer> ids = new HashSet<>();
                for (int i = 0; i < blocked.length(); i++) {
                    // Entries that are not numbers become 0 through optInt.
                    ids.add(blocked.optInt(i));
                }
                blockedAdns = ids;
            }
            // The listener gets the whole answer, not only its data object.
            listener.onSuccess(method, json, start, System.currentTimeMillis());
        } catch (Exception e) {
            // Any exception, such as malformed JSON, reports -2 with its message, which is the
            // text "null" when the exception has none.
            listener.onFail(method, -2, String.valueOf(e.getMessage()), start, System.currentTimeMillis());
        }
    }
}
