/*
 * Fetches a forced-ad configuration from the server on a worker thread and hands the parsed result
 * to the caller's listener. fetch sets a static busy flag, then on the worker thread buildRequest
 * assembles a JSON body from the shared common parameters and the caller's parameters and enqueues
 * it on a new HttpClient. The success or failure callback notifies the listener and only then
 * clears the flag. A call made while the flag is set returns at once and its listener is never
 * notified.
 */
package com.elravo.sdk.business.config.biz;

import android.content.Context;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.common.ForceAdConfig;
import com.elravo.sdk.business.config.local.CommonParamsModel;
import com.elravo.sdk.business.config.local.SdkConstants;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestFactory;
import com.elravo.sdk.service.NoahAdContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceAdConfigFetcher {

    /**
     * Shared by all callers because it is static: fetch sets it before starting work, and only the
     * request callbacks clear it, after the listener has run.
     */
    private static boolean loading;

    /**
     * 开放给开发者的获取配置方法
     */
    public static void fetch(final Context context, final HashMap<String, Object> params,
                             final ForceAdConfig.ConfigListener listener) {
        // An overlapping call is dropped outright, so its listener receives neither onLoaded nor
        // onError.
        if (loading) {
            return;
        }
        loading = true;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final HttpClient httpClient = new HttpClient();
                NetRequest request = buildRequest(context, params);
                httpClient.newCall(request).enqueue(new RequestCallback() {
                    @Override
                    public void onFailure(NetRequest request, NetError error) {
                        // The listener runs while the flag is still set, so a fetch started from
                        // inside onError or onLoaded is ignored.
                        listener.onError(error.getErrorCode(), error.getMessage());
                        loading = false;
                    }

                    @Override
                    public void onSuccess(NetResponse response) {
                        // parseResponse yields null for a non-200 status, an empty body, a
                        // non-zero code or unparsable JSON, and that null reaches onLoaded as is,
                        // so listeners must treat a null config as "nothing loaded".
                        ForceAdConfig config = parseResponse(response);
                        listener.onLoaded(config);
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * A config comes back only when all of these hold: the status is 200, the body reads as
     * non-empty text, the top-level "code" is 0 (a missing code counts as -1), and "data" parses
     * to a ForceAdConfig. For example, {"code":0,"data":{...}} gives a config, while {"code":1}
     * gives null.
     */
    private static ForceAdConfig parseResponse(NetResponse response) {
        ForceAdConfig config = null;
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String result = null;
            try {
                // An IOException leaves result null, and the empty check below turns that into a
                // null return.
                result = response.getBody().readString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(result)) {
                return config;
            }
            JSONObject objResult;
            try {
                objResult = new JSONObject(result);
                int errCode = objResult.optInt("code", -1);
                if (errCode == 0) {
                    // optString returns the JSON text of a nested object, so "data" may be sent
                    // either as an object or as a string holding JSON.
                    String data = objResult.optString("data");
                    config = com.elravo.external.fastjson.JSONObject.parseObject(data, ForceAdConfig.class);
                    if (config == null) {
                        return config;
                    }
                    // The raw data text is kept on the config next to the parsed fields.
                    config.sourceData = data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * The body is built in layers: common params, then api_ver and a fresh random sid for each
     * request, then app common params, then the caller's params. Each put overwrites an earlier
     * key, so a caller entry named "sid" replaces the generated one. Any exception makes this
     * return null.
     */
    private static NetRequest buildRequest(Context context, HashMap<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            Map<String, String> basicsParams = NoahAdContext.getAdContext().getCommonParamsModel().getAllParams();
            for (Map.Entry<String, String> stringEntry : basicsParams.entrySet()) {
                jsonObject.put(stringEntry.getKey(), stringEntry.getValue());
            }
            jsonObject.put("api_ver", SdkConstants.ApiVersion);
            jsonObject.put("sid", UUID.randomUUID().toString());
            Map<String, String> appParams = AdEngine.getInstance().getAppCommonParams();
            if (appParams != null && !appParams.isEmpty()) {
                // getAllParams already placed this key as a JSON string, or as an empty one; this
                // put replaces it with a nested object whenever the engine supplies non-empty app
                // params.
                jsonObject.put(CommonParamsModel.ParamKeys.APP_COMMON_PARAMS, new JSONObject(appParams));
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // The request is sent with an empty header map; only the body and pid vary.
            HashMap<String, Object> headers = new HashMap<>();
            String pid = NoahAdContext.getAdContext().getConfigManager().getPid();
            return RequestFactory.createRequest(NoahAdContext.getAdContext(), jsonObject, pid, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
