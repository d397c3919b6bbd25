/*
 * The host answers every method of this interface. Some switches take a Context, some take a slot
 * or style, and some take no arguments. Each Context-taking check covers one API path and one ad
 * type: info flow, full video, native, reward video, interstitial or splash.
 */
package com.elravo.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Debug settings of the huichuan adns.
 */
public interface INoahConfig {
    String getDebugStyleId(Context context, String style, String slotKey);

    int getInfoflowTestMode();

    String getInfoflowTestServerUrl();

    boolean isEnableHCNativeTestMode();

    boolean isHCDebugXssApiInfoFlowEnable(Context context);

    boolean isHCDebugXssApiUvcFullVideoEnable(Context context);

    boolean isHCDebugNativeApiNativeEnable(Context context);

    boolean isHCDebugNativeApiRewardVideoEnable(Context context);

    boolean isHCDebugNativeApiInterstitialEnable(Context context);

    boolean isHCDebugNativeApiSplashEnable(Context context);

    Map<String, String> getHCDebugApiQueryParams(Context context);

    Map<String, String> getHCMockQueryParamsFromSlotConfig(String slot);

    boolean isHCApiMockEnable();

    int xssListSortByRule(String slot, JSONObject currentCache, int completeReqCount, int defaultMinInterval, int defaultMaxInterval, int maxShowCount, int minShowInterval);
}
