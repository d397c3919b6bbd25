/*
 * Caches server-delivered hook settings in a private SharedPreferences file and answers sampling,
 * split-class-finder and response-interceptor queries from them. init copies two integers from the
 * ad config provider into that file, so isSampled and isSplitClzFinderEnabled see server values
 * only after init has run. The sample decision and the parsed interceptor array live in static
 * fields shared by the whole process.
 */
package com.elravo.hook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elravo.baseutil.SharedPreferencesHelper;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.service.NoahAdContext;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hook 相关的开关与抽样配置，服务端下发的值缓存在 SharedPreferences 中。
 */
public class HookConfig {

    private static final String SP_NAME = "c6c8ad8ac9a0d44e2698a6b426448186";
    private static final String SAMPLE_RATE_KEY = "44556676dce5308ae6e7c6c7aa213795";
    private static final String SPLIT_CLZ_FINDER_KEY = "416bed4053f5e0421eb0b79ea08f3447";
    private static final Object sampleLock = new Object();
    /**
     * Parsed interceptor config; once set it is reused, so later changes to the config string are
     * not seen in this process.
     */
    private static JSONArray interceptorConfig;
    /**
     * -1 means not yet decided, 0 not sampled, 1 sampled.
     */
    private static int sampleState = -1;

    public static void init(Context context) {
        AdConfigProvider adConfigProvider = NoahAdContext.getAdContext().getConfigProvider();
        // With a null provider nothing is written and earlier stored values stay; a missing server
        // key is stored as 0, which turns the feature off.
        if (adConfigProvider != null) {
            int sampleRate = adConfigProvider.getInt("noah_hook_sample_rate", 0);
            SharedPreferencesHelper.getSharedPreferences(context, SP_NAME).edit().putInt(SAMPLE_RATE_KEY, sampleRate).apply();

            int splitClzFinder = adConfigProvider.getInt("noah_hook_pglsplitclzfinder", 0);
            SharedPreferencesHelper.getSharedPreferences(context, SP_NAME).edit().putInt(SPLIT_CLZ_FINDER_KEY, splitClzFinder).apply();
        }
    }

    public static boolean shouldSkipHook() {
        return false;
    }

    /**
     * 是否抽样，抽样结果在进程内只计算一次。
     */
    public static boolean isSampled(Context context) {
        // Android 13 之前直接不抽样。
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }

        // The outer check skips the lock once decided; the inner one keeps concurrent first
        // callers from drawing twice.
        if (sampleState < 0) {
            SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME);
            int sampleRate = sp.getInt(SAMPLE_RATE_KEY, 0);
            synchronized (sampleLock) {
                if (sampleState < 0) {
                    // A rate of N samples with chance 1 in N: with 100, nextInt(100) gives 0 to 99
                    // and only 0 sets 1; a rate of 0 never samples.
                    if (sampleRate != 0 && (new Random().nextInt(sampleRate) == 0)) {
                        sampleState = 1;
                    } else {
                        sampleState = 0;
                    }
                }
            }
        }
        return sampleState > 0;
    }

    /**
     * 是否启用拆分类查找
     */
    public static boolean isSplitClzFinderEnabled(Context context) {
        SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME);
        // Only a stored value of exactly 1 enables it; 0, 2 or an absent key give false.
        return sp.getInt(SPLIT_CLZ_FINDER_KEY, 0) == 1;
    }

    public static JSONObject getInterceptorResponse(AdEngine adEngine, int adnId) {
        String interceptorConfigStr = adEngine.getConfigProvider().getString("external_response_interceptor", "");
        JSONArray jsonArray = interceptorConfig;
        try {
            // An empty config string leaves the cache null, so the method returns null and tries
            // again on the next call.
            if (jsonArray == null && StringUtils.isNotEmpty(interceptorConfigStr)) {
                jsonArray = new JSONArray(interceptorConfigStr);
                interceptorConfig = jsonArray;
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    // Returns the first matching entry and skips non-object elements; optInt
                    // yields 0 for a missing adn_id, so an adnId of 0 also matches such entries.
                    if (obj instanceof JSONObject && adnId == ((JSONObject) obj).optInt("adn_id")) {
                        return (JSONObject) obj;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported and null is returned; the cache stays null, so parsing is
            // retried next time.
            NHLogger.sendException(e);
        }
        return null;
    }
}
