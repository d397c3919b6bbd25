/*
 * Builds maps of ad network stats params and names numeric playback and interaction event types.
 * The three build methods chain down to buildAdResultParams, each earlier one filling its missing
 * arguments with a null adapter, error code -1 or a null message, so every map has the same node
 * keys and differs only in the adapter price keys and the error message.
 */
package com.elravo.sdk.stats;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.HashMap;
import java.util.Map;

public class StatsParams {

    /**
     * These key strings are what the built maps carry, so changing a value changes the reported
     * field name.
     */
    public static final String KEY_AD_ID = "adnId";
    public static final String KEY_AD_NAME = "adnName";
    public static final String KEY_AD_PLACEMENT_ID = "placmentId";
    public static final String KEY_AD_BID_TYPE = "adnBidType";
    public static final String KEY_AD_WITH_PRICE = "adWithPrice";
    public static final String KEY_NODE_TYPE = "fetchNodeType";
    public static final String KEY_AD_PRICE = "adPrice";
    public static final String KEY_SECOND_HIGHEST_PRICE = "second_highest_price";
    public static final String KEY_AD_SUB_TYPE = "adSubType";
    public static final String KEY_AD_SOURCE_TYPE = "adSourceType";
    public static final String KEY_AD_ERROR_CODE = "adnErrorCode";
    public static final String KEY_AD_ERROR_MESSAGE = "adnErrorMessage";

    /**
     * 获取无参数的基础统计参数
     */
    public static Map<String, Object> buildBaseParams(AdnInfo node) {
        return buildAdParams(node, null);
    }

    /**
     * 获取广告请求相关的统计参数
     */
    public static Map<String, Object> buildAdParams(AdnInfo node, AdnAdapter adapter) {
        // Passes -1 as the error code, so adnErrorCode is always present, as "-1", even when no
        // error occurred.
        return buildAdResultParams(node, adapter, -1, null);
    }

    /**
     * 获取广告请求结果相关的统计参数
     */
    public static Map<String, Object> buildAdResultParams(AdnInfo node, AdnAdapter adapter, int errorCode, String errorMessage) {
        Map<String, Object> statsMap = new HashMap<>();
        // A null node is not checked and fails here.
        statsMap.put(KEY_AD_ID, String.valueOf(node.getAdnId()));
        statsMap.put(KEY_AD_NAME, String.valueOf(node.getAdnName()));
        statsMap.put(KEY_AD_PLACEMENT_ID, node.getPlacementId());
        statsMap.put(KEY_AD_BID_TYPE, String.valueOf(node.getBidType()));
        // adWithPrice is "1" when the node is bid type 3 or direct, else "0".
        statsMap.put(KEY_AD_WITH_PRICE, (node.isBidType3OrDirect() ? "1" : "0"));
        statsMap.put(KEY_AD_ERROR_CODE, String.valueOf(errorCode));
        statsMap.put(KEY_NODE_TYPE, String.valueOf(node.getPriorityLevel()));
        // Without an adapter the four price and source keys are left out rather than set empty.
        if (adapter != null) {
            statsMap.put(KEY_AD_PRICE, String.valueOf(adapter.getPrice()));
            statsMap.put(KEY_SECOND_HIGHEST_PRICE, String.valueOf(adapter.getSecondHighestPrice()));
            statsMap.put(KEY_AD_SUB_TYPE, adapter.getAdSubType());
            statsMap.put(KEY_AD_SOURCE_TYPE, String.valueOf(adapter.getAdSourceType()));
        }
        // The message key is added only for a non-empty message, so readers must treat it as
        // optional.
        if (!StringUtils.isEmpty(errorMessage)) {
            statsMap.put(KEY_AD_ERROR_MESSAGE, errorMessage);
        }
        return statsMap;
    }

    /**
     * Maps a numeric event type to a readable name: 1, 4 and 8 to 11 cover video play, 21 to 24
     * interaction, 31 to 40 except 35 the top view ad, and 3 rewarded. Any other type, for
     * instance 35 or 2, falls back to its decimal string, so the result is never empty.
     */
    public static String getEventName(int eventType) {
        String eventName = "";
        switch (eventType) {
            case 1:
                eventName = "videostart";
                break;
            case 4:
                eventName = "videoend";
                break;
            case 8:
                eventName = "videopause";
                break;
            case 9:
                eventName = "videoresume";
                break;
            case 10:
                eventName = "skip";
                break;
            case 11:
                eventName = "time over";
                break;

            case 21:
                eventName = "interaction start";
                break;
            case 22:
                eventName = "interaction click";
                break;
            case 23:
                eventName = "interaction end";
                break;
            case 24:
                eventName = "jump url";
                break;

            case 31:
                eventName = "top view ad error";
                break;
            case 32:
                eventName = "top view ad loaded";
                break;
            case 33:
                eventName = "top view ad show";
                break;
            case 34:
                eventName = "top view ad click";
                break;
            case 36:
                eventName = "top view ad time over";
                break;
            case 37:
                eventName = "top view ad interaction start";
                break;
            case 38:
                eventName = "top view ad interaction click";
                break;
            case 39:
                eventName = "top view ad interaction end";
                break;
            case 40:
                eventName = "top view ad jump url";
                break;

            case 3:
                eventName = "rewarded";
                break;
        }

        // eventName stays empty only when no case matched, so this check acts as the default
        // branch.
        if (StringUtils.isEmpty(eventName)) {
            // 默认使用id作为事件名
            eventName = String.valueOf(eventType);
        }
        return eventName;
    }
}
