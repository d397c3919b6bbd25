/*
 * Implements INoahConfig mostly by calling static methods, by name through ReflectUtil, on a debug
 * helper class named in a string. Each reflective call is wrapped so that any Throwable, including
 * a failed cast, is sent to NHLogger.sendException. The method then returns a neutral default:
 * null for strings and maps, 0 for ints, false for booleans. A result of an unexpected type also
 * gives the default. Three methods use no reflection: mock query params come from per-slot config,
 * the mock switch comes from a global int, and list sorting comes from a named rule in
 * RulerRegistry.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;

import com.elravo.api.INoahConfig;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.TypeReference;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.util.ReflectUtil;

import java.util.Map;

import org.json.JSONObject;

public class DebugNoahConfig implements INoahConfig {
    @Override
    public String getDebugStyleId(Context context, String style, String slotKey) {
        String styleId = null;
        try {
            // Only the context is forwarded. The String cast sits inside the try, so a non-String
            // return is caught and gives null.
            styleId = (String) ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCStyleId", new Class[] {Context.class}, new Object[] {context});
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return styleId;
    }

    @Override
    public int getInfoflowTestMode() {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCXssTestMode");
            // A null or non-Integer result falls through to 0; the same pattern with Boolean gives
            // false in the methods below.
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return 0;
    }

    @Override
    public String getInfoflowTestServerUrl() {
        String serverUrl = null;
        try {
            // Any non-String return fails the cast, is reported, and leaves serverUrl null.
            serverUrl = (String) ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCXssTestServerUrl");
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return serverUrl;
    }

    @Override
    public boolean isEnableHCNativeTestMode() {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isEnableHCNativeTestMode");
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugXssApiInfoFlowEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugXssApiInfoFlowEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugXssApiUvcFullVideoEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugXssApiUvcFullVideoEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiNativeEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiNativeEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiRewardVideoEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiRewardVideoEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiInterstitialEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiInterstitialEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public boolean isHCDebugNativeApiSplashEnable(Context context) {
        try {
            Object result = ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "isHCDebugNativeApiSplashEnable", new Class[] {Context.class}, new Object[] {context});
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return false;
    }

    @Override
    public Map<String, String> getHCDebugApiQueryParams(Context context) {
        Map<String, String> hcDebugApiQueryParams = null;
        try {
            // At runtime the cast checks only that the result is a Map; the entry types are not
            // checked, so a wrong entry type surfaces only where a value is used.
            hcDebugApiQueryParams = (Map<String, String>) ReflectUtil.invokeStatic("com.elravo.sdk.dg.util.HCDebugUtil", "getHCDebugApiQueryParams", new Class[] {Context.class}, new Object[] {context});
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        return hcDebugApiQueryParams;
    }

    @Override
    public Map<String, String> getHCMockQueryParamsFromSlotConfig(String slot) {

        // Reads the slot's "mock_query_params" with a default of "", and an empty value returns
        // null without parsing.
        String mockQueryParams = NoahAdContext.getAdContext().getConfigManager().getSlotString(slot, "mock_query_params", "");
        if (StringUtils.isNotEmpty(mockQueryParams)) {
            try {
                // Expects a flat JSON object of strings; for example, {"a":"1"} gives a map from a
                // to 1. Malformed text prints a stack trace and returns null.
                return JSON.parseObject(mockQueryParams, new TypeReference<Map<String, String>>() {
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean isHCApiMockEnable() {
        // A missing key defaults to 1, so mocking stays on unless config sets some other number.
        return 1 == NoahAdContext.getAdContext().getConfigManager().getInt("noah_hc_api_mock_enable", 1);
    }

    @Override
    public int xssListSortByRule(String slot, JSONObject currentCache, int completeReqCount, int defaultMinInterval, int defaultMaxInterval, int maxShowCount, int minShowInterval) {
        // All arguments are passed unchanged to the "list_ad_sort_model" rule.
        RuleResult result = RulerRegistry.getInstance().evaluateRuleByName("list_ad_sort_model", slot, currentCache, completeReqCount, defaultMinInterval, defaultMaxInterval, maxShowCount, minShowInterval);
        // The rule's value is used only when evaluation succeeded and the value is an Integer; any
        // other type, such as a Long, gives 0.
        if (result.isSuccess() && result.getValue() instanceof Integer) {
            return result.getIntValue();
        }
        return 0;
    }
}
