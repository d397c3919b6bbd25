/*
 * Base class for fetching slot configuration from the server. fetchConfig builds a request whose
 * body comes from the overridable buildRequestParams and tags it with a backup-URL flag, a start
 * uptime and the sid. The instance is the request callback. onResponse turns the response into
 * either the decoded data object or an error message. Data goes to handleTokenResponse, which may
 * start token probing and strips the token, while errors go to the abstract onRequestFailed. A
 * server code of 1 stores a wall-clock timestamp in shared preferences, and isInDepeakWindow
 * compares the current time with it using a slot-configured interval.
 */
package com.elravo.sdk.business.config.server;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elravo.apm.model.CtType;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.AppProber;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestFactory;
import com.elravo.sdk.stats.analytics.WaStatsHelper;
import com.elravo.sdk.util.ResponseDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFetchConfigManager implements RequestCallback {

    private static final String TAG = "BaseFetchConfigManager";

    public static final String TRAFFIC_TYPE = "traffic_type";
    public static final String TRAFFIC_INFO_4_SLOT = "traffic_info_4_slot";
    public static final String APP_KEY = "app_key";
    public static final String USER_ID = "user_id";
    public static final String SLOT_KEY = "slot_key";
    public static final String API_VER = "api_ver";
    public static final String SID = "sid";
    public static final String APP_COMMON_PARAMS = "app_common_params";
    public static final String REQUEST_CONFIG_FAIL_TAG = "[request config fail]";
    public static final String USE_BACKUP_URL = "use_backup_url";
    public static final String KEY_START_TIME = "key_start_time";
    public static final String REALTIME_KV_PAIRS = "realtime_kv_pairs";
    public static final String MEDIATION_KV_PAIRS = "mediation_kv_pairs";
    public static final String KV_PAIRS = "kv_pairs";
    public static final String DEVICE_PERF_LEVEL = "device_perf_level";

    private static final String LAST_DEPEAK_TIME_KEY = "noah_sdk_mda_last_depeak_time";
    private static final String DEPEAK_PREFS_NAME = "noah_sdk_mda_depeak";
    public static final String REQ_NUM = "req_num";

    private static final int DEFAULT_MAX_PROB_SIZE = 10;
    public static final String KEY_SID = "key_sid";

    protected final AdEngine adEngine;

    protected AdRequestTask slot;

    public BaseFetchConfigManager(AdRequestTask adRequestTask, AdEngine adEngine) {
        this.adEngine = adEngine;
        slot = adRequestTask;
    }

    @Override
    public void onNetError(NetRequest request, NetError netError) {
        onRequestFailed(request, "request config fail by net error");
    }

    @Override
    public void onResponse(NetResponse response) {
        // Ends the HTTP fetch timer on the slot's monitor and brackets parseResponse with its own
        // parse timer.
        slot.getCtMonitor().end(CtType.fetchHttpSsp.type);
        slot.getCtMonitor().start(CtType.fetchHttpSspRespParse);
        Object result = parseResponse(response);
        slot.getCtMonitor().end(CtType.fetchHttpSspRespParse.type);
        // parseResponse returns a JSONObject only on success; any other result is an error
        // message, or the generic tag if it is not a String.
        if (result instanceof JSONObject) {
            handleTokenResponse(response.getRequest(), (JSONObject) result);
        } else {
            onRequestFailed(response.getRequest(), result instanceof String ? (String) result : REQUEST_CONFIG_FAIL_TAG);
        }
    }

    protected void handleTokenResponse(NetRequest request, JSONObject resultData) {
        // The check_token_switch value in the response's global_config takes precedence; otherwise
        // the engine's stored global setting is used, with probing off by default.
        if (resultData.has("token_str")) {
            boolean needCheckToken = false;
            JSONObject globalConfig = resultData.optJSONObject("global_config");
            if (null != globalConfig && globalConfig.has("check_token_switch")) {
                needCheckToken = 1 == globalConfig.optInt("check_token_switch");
            } else {
                needCheckToken = 1 == adEngine.getConfig().getGlobalInt("check_token_switch", 0);
            }
            String token = resultData.optString("token_str");
            if (needCheckToken && StringUtils.isNotEmpty(token)) {
                String queryMediationKvPairs = slot.getAdContext().getConfig().getMediationKvPairs(slot.getSlotKey());
                // Mediation kv pairs are resolved in this order: the context config, then the
                // first slot_configs entry if its slot_key matches, then the slot string setting.
                // optString returns "" rather than null, so the last step runs only when no
                // matching first entry exists.
                if (queryMediationKvPairs == null) {
                    JSONArray slotConfigArray = resultData.optJSONArray("slot_configs");
                    if (null != slotConfigArray && slotConfigArray.length() > 0) {
                        JSONObject slotConfig = slotConfigArray.optJSONObject(0);
                        if (null != slotConfig && TextUtils.equals(slot.getSlotKey(), slotConfig.optString(SLOT_KEY))) {
                            queryMediationKvPairs = slotConfig.optString(MEDIATION_KV_PAIRS);
                        }
                    }
                    if (queryMediationKvPairs == null) {
                        queryMediationKvPairs = slot.getAdContext().getConfig().getSlotString(slot.getSlotKey(), MEDIATION_KV_PAIRS, "");
                    }
                }
                JSONObject realtimeKvPairsJSON = slot.getAdContext().getConfig().getRealtimeKvPairs(slot.getSlotKey());
                WaStatsHelper.statProbReceive(slot, resultData.optJSONObject(KV_PAIRS), queryMediationKvPairs, realtimeKvPairsJSON);
                int maxTokenSize = getMaxProbSize(globalConfig);
                LogUtil.d("Noah-Debug", TAG, "handleResponseSuccess, max prob size = " + maxTokenSize);
                AppProber.getInstance().probeWithToken(slot, token, maxTokenSize,
                        resultData.optJSONObject(KV_PAIRS), queryMediationKvPairs, realtimeKvPairsJSON);
            }
            // The token is removed whether or not probing ran, so later handling of resultData
            // never sees it.
            resultData.remove("token_str");
        }
    }

    private int getMaxProbSize(JSONObject globalConfig) {
        int maxProbSize;
        // The response's check_token_size takes precedence over the stored global value. A
        // negative result becomes 10, while 0 is kept.
        if (null != globalConfig && globalConfig.has("check_token_size")) {
            maxProbSize = globalConfig.optInt("check_token_size");
        } else {
            maxProbSize = adEngine.getConfig().getGlobalInt("check_token_size", DEFAULT_MAX_PROB_SIZE);
        }
        if (maxProbSize < 0) {
            maxProbSize = DEFAULT_MAX_PROB_SIZE;
        }
        return maxProbSize;
    }

    /**
     * Reports outcome -1 using the backup flag passed in, whereas reportFetchResult reports 1 and
     * reads the flag from the request data.
     */
    protected void reportFetchStatus(NetRequest netRequest, String requestUrl, boolean backupUrlFlag, boolean generalFlag, boolean retryFlag) {
        WaStatsHelper.statAdMediaWithFetch(slot, backupUrlFlag, generalFlag, retryFlag, -1, getRequestElapsed(netRequest));
    }

    protected void reportFetchResult(NetRequest netRequest, boolean generalFlag, boolean retryFlag) {
        WaStatsHelper.statAdMediaWithFetch(slot, isUseBackupUrl(netRequest), generalFlag, retryFlag, 1, getRequestElapsed(netRequest));
    }


    private Object parseResponse(NetResponse response) {
        // The HTTP status is checked before the body is read. An IOException while reading leaves
        // responseString null, which is then reported as an empty body.
        if (response.getCode() != 200) {
            return "request config success but code != 200";
        }
        String responseString = null;
        try {
            if (RequestFactory.isEncryptEnabled(adEngine)) {
                responseString = ResponseDecoder.decode(response.getBody().getContent(), adEngine);
            } else {
                responseString = response.getBody().getString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(responseString)) {
            return "request config success but body is empty";
        }
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            int code = responseJSON.optInt("code", -1);
            // Code 1 records the de-peak time and, being non-zero, still returns the server
            // message as a failure.
            if (code == 1) {
                saveDepeakTime();
            }
            if (code != 0) {
                return responseJSON.optString("msg", "request config success but code != 0");
            } else {
                JSONObject data = responseJSON.optJSONObject("data");
                if (data == null) {
                    return "request config success but data is empty";
                }
                return data;
            }
        } catch (JSONException e) {
            RunLog.e(TAG, "processResponseData error: %s", responseString);
            NHLogger.sendException(e);
            return "request config success but json is error";
        }
    }

    protected boolean isUseBackupUrl(NetRequest request) {
        Map<String, Object> data = request.getRequestData();
        Object value = data.get(USE_BACKUP_URL);
        // Only a Boolean true counts; an absent or non-Boolean value means the primary URL.
        return value instanceof Boolean && (Boolean) value;
    }

    private long getRequestElapsed(NetRequest request) {
        Map<String, Object> data = request.getRequestData();
        Object startTime = data.get(KEY_START_TIME);
        long realStartTime = -1;
        // Without a recorded Long start time, the start is -1, so the elapsed value equals current
        // uptime plus 1.
        if (startTime instanceof Long) {
            realStartTime = (long) startTime;
        }
        return SystemClock.uptimeMillis() - realStartTime;
    }

    protected abstract void onRequestFailed(NetRequest request, String msg);

    /**
     * Records the start with uptimeMillis to match getRequestElapsed, and copies the sid from the
     * built parameters into the request data.
     */
    public NetRequest fetchConfig(String url, boolean useBackupUrl, String slotKey, boolean checkRefreshConfig) {
        Map<String, Object> extra = new HashMap<>();
        extra.put(USE_BACKUP_URL, useBackupUrl);
        extra.put(KEY_START_TIME, SystemClock.uptimeMillis());
        JSONObject postData = buildRequestParams(slotKey, checkRefreshConfig);
        extra.put(KEY_SID, postData.optString(SID));

        return RequestFactory.createRequest(adEngine, postData, url, extra);
    }

    /**
     * Returns an empty object by default, so the sid tag is "" unless a subclass adds one.
     */
    protected JSONObject buildRequestParams(String slotKey, boolean checkRefreshConfig) {
        return new JSONObject();
    }

    protected static String createRequestId(AdRequestTask slot) {
        // Produces the device utdid joined by an underscore to the current wall-clock
        // milliseconds.
        return slot.getAdContext().getDeviceInfo().getUtdid() + "_" + System.currentTimeMillis();
    }

    protected JSONObject getSlotConfig(String slotKey) {
        return slot.getAdContext().getConfig().getRealtimeKvPairs(slotKey);
    }

    private void saveDepeakTime() {
        LogUtil.v("Noah-Ad", slot.getSlotKey(), "start mediations削峰 sdk_vn:12.0.4002");
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(adEngine.getAppContext(), DEPEAK_PREFS_NAME).edit();
        // Stored as a decimal string of epoch milliseconds, which getLastDepeakTime parses back;
        // an absent or unparsable value gives -1.
        editor.putString(LAST_DEPEAK_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        editor.apply();
    }

    private long getLastDepeakTime() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(adEngine.getAppContext(), DEPEAK_PREFS_NAME);
        String timeStr = sp.getString(LAST_DEPEAK_TIME_KEY, "");
        long time = -1;
        if (StringUtils.isNotEmpty(timeStr)) {
            time = StringUtils.parseLong(timeStr, -1);
        }
        return time;
    }

    protected boolean isInDepeakWindow() {
        // The default interval is 5 minutes (300000 ms). The absolute difference also counts a
        // stored time in the future. With no stored time, -1 makes the gap roughly the current
        // epoch time, so the result is false.
        long depeakInterval = slot.getAdContext().getConfig().getSlotLong(slot.getSlotKey(), "sdk_mda_depeak_interval", 5 * 60 * 1000L);
        long interval = Math.abs(System.currentTimeMillis() - getLastDepeakTime());
        boolean result = interval <= depeakInterval;
        if (result) {
            LogUtil.v("Noah-Ad", slot.getSlotKey(), "mediations削峰 sdk_vn:12.0.4002");
        }
        return result;
    }
}
