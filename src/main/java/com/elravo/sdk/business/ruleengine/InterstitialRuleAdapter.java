/*
 * Asks the rule engine for an interstitial ad's click type. getClickTypeFromRule adds slot,
 * network, app and platform keys to the caller's JSON and evaluates the fixed click type model
 * synchronously. It returns the result only when it is a Map, and null in all other cases.
 * isClickTypeRuleEnabled reads a per-slot config switch.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 插屏规则接入adapter层
 */
public class InterstitialRuleAdapter {
    private static final String TAG = "InterstitialRuleEngineAdapter";

    /**
     * 插屏点击类型规则模型名称
     */
    private static final String INTERSTITIAL_CLICK_TYPE_SENSE_CONTROL_MODEL_NAME = "interstitial_click_type_sense_model";

    /**
     * 为此广告从规则平台获取点击类型结果
     */
    public static Map<String, Object> getClickTypeFromRule(AdRequestTask requestTask, AdnInfo adn, JSONObject data) {
        // requestTask is read even for this log, so it must be non-null.
        if (data == null) {
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: " + requestTask.getSlotKey());
            return null;
        }

        RuleEngineService ruleEngine = ServiceManager.getRuleEngineService();
        if (ruleEngine != null && ruleEngine.isEnable()) {
            try {
                // The keys are written into the caller's object, so data changes even if
                // evaluation fails. A failed put is logged and evaluation still runs.
                data.put("slot_key", requestTask.getSlotKey());
                data.put("adn_id", adn.getAdnId());
                data.put("app_key", requestTask.getAppKey());
                data.put("platform", "android");
            } catch (Throwable e) {
                RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
            }
            try {
                Object result = ruleEngine.evaluate(requestTask, requestTask.getSlotKey(), INTERSTITIAL_CLICK_TYPE_SENSE_CONTROL_MODEL_NAME, data);
                // Any other result, including null, falls through to return null.
                if (result instanceof Map) {
                    return (Map<String, Object>) result;
                }
            } catch (Throwable e) {
                RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
            }
            return null;
        } else {
            RunLog.d("Noah-HC", "userule = false ，check common_rule_enable");
            RunLog.d("Noah-RuleEngine", "getClickTypeFromRuleSync is disable");
            return null;
        }
    }

    /**
     * 判断插屏点击类型规则是否开启
     */
    public static boolean isClickTypeRuleEnabled(AdRequestTask requestTask) {
        if (requestTask == null) {
            return false;
        }
        // Missing config defaults to 0, so the rule is on only when the slot's value is exactly 1.
        return 1 == requestTask.getAdContext().getConfigManager()
                .getInt(requestTask.getSlotKey(), "interstitial_click_type_rule_enable", 0);
    }

}
