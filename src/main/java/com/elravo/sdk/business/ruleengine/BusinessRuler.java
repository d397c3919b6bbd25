/*
 * Base for named rules evaluated by the shared rule engine service. Both evaluate methods run in
 * the same order. The name must be non-null (else -403), the service must exist (-401) and be
 * enabled (-402). Then buildParams makes the input, and the engine's synchronous result, possibly
 * null, goes into a RuleResult. Subclasses set the name, opt in through isEnabled and extend
 * buildParams.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.service.ServiceManager;

import org.json.JSONObject;

/**
 * 广告业务规则获取基类
 */
public abstract class BusinessRuler {
    public static final String TAG = "BusinessRuler";

    /**
     * Off by default; RulerRegistry hands out only rulers whose override returns true.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * 每个业务规则层必须实现此方法
     * @return 规则名称
     */
    protected abstract String getRuleName();

    /**
     * 按广告执行规则
     */

    public RuleResult evaluateAdRule(AdnAdapter adnAdapter, Object... otherArgs) {

        // adnAdapter must be non-null once the checks pass, because its request task is read for
        // the engine call.
        RuleResult result = new RuleResult();

        String ruleName = getRuleName();
        if (ruleName == null) {
            result.setError(-403, null);
            return result;
        }

        RuleEngineService ruleEngine = ServiceManager.getRuleEngineService();
        if (ruleEngine == null) {
            result.setError(-401, null);
            logResult("err,NoahRuleEngineService null");
            return result;
        }
        if (!ruleEngine.isEnable()) {
            result.setError(-402, null);
            logResult("err,NoahRuleEngineService disable");
            return result;
        }

        JSONObject params = buildParams(adnAdapter, otherArgs);
        RunLog.i(TAG,"evaluate " + ruleName + ", params: " + (params != null ? params.toString() : "null"));

        // getRuleName is called again here, so a subclass must return the same name on each call.
        Object value = ruleEngine.evaluate(
                adnAdapter.getRequestTask(),
                adnAdapter.getRequestTask().getSlotKey(),
                getRuleName(),
                params);

        result.setValue(value);
        if (value == null) {
            logResult("err, null");
        }
        return result;
    }

    /**
     * Works without an ad. buildParams gets null, which the base and AdParamsRuler turn into null
     * params, and the engine gets a null request task.
     */
    public RuleResult evaluateByName(String slotKey, Object... otherArgs) {
        RuleResult result = new RuleResult();

        String ruleName = getRuleName();
        if (ruleName == null) {
            result.setError(-403, null);
            return result;
        }

        RuleEngineService ruleEngine = ServiceManager.getRuleEngineService();
        if (ruleEngine == null) {
            result.setError(-401, null);
            logResult("err,NoahRuleEngineService null");
            return result;
        }
        if (!ruleEngine.isEnable()) {
            result.setError(-402, null);
            logResult("err,NoahRuleEngineService disable");
            return result;
        }

        JSONObject params = buildParams(null, otherArgs);
        RunLog.i(TAG,"evaluate " + ruleName + ", params: " + (params != null ? params.toString() : "null"));

        Object value = ruleEngine.evaluate(
                null,
                slotKey,
                getRuleName(),
                params);

        result.setValue(value);
        if (value == null) {
            logResult("err, null");
        }
        return result;
    }

    private void logResult(String result) {
        RunLog.i(TAG, "evaluate " + getRuleName() + ", ret: " + result);
    }

    /**
     * The params with the extra arguments added as arg0, arg1, ...
     */
    protected static JSONObject withArgs(JSONObject params, Object... otherArgs) {
        // Example: withArgs(null, true, 5) gives {"arg0":true,"arg1":5}. A failed put returns the
        // keys added so far.
        if (params == null) {
            params = new JSONObject();
        }
        if (otherArgs != null) {
            try {
                for (int i = 0; i < otherArgs.length; i++) {
                    params.put("arg" + i, otherArgs[i]);
                }
            } catch (Exception e) {
                return params;
            }
        }
        return params;
    }

    /**
     * 构建请求参数
     */
    protected JSONObject buildParams(AdnAdapter adnAdapter, Object... otherArgs) {
        if (adnAdapter == null) {
            return null;
        }
        JSONObject params = null;
        try {
            // Params from an enabled provider are used as they are, without the four default keys.
            if (RuleParamsProvider.isEnabled(adnAdapter.getRequestTask().getSlotKey())) {
                params = RuleParamsProvider.getParams(adnAdapter);
            }
            if (params != null) {
                return params;
            }
            params = new JSONObject();
            params.put("slot_key", adnAdapter.getAdnInfo().getSlotKey());
            params.put("app_id", adnAdapter.getRequestTask().getAppKey());
            params.put("adn_id", adnAdapter.getAdnInfo().getAdnId());
            params.put("placement_id", adnAdapter.getAdnInfo().getPlacementId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }
}
