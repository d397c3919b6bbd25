/*
 * Implements RuleEngineService on top of the switch, config and data managers. init loads the
 * switch, the configs, the recorded data and, when enabled, the splash value data. evaluate then
 * takes a slot's compiled program and server data, or compiles a caller-given rule, and runs it
 * with queryProvider answering data queries. The evaluateAsync overloads run evaluate on a worker
 * and race it against an optional timeout so the callback fires once. The ad event hooks only
 * forward to RuleEngineSdkDataManager, which records the data the queries read.
 */
package com.elravo.sdk.ruleengine.impl;

import android.util.Pair;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.InsuranceSendInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.Callback;
import com.elravo.sdk.business.ruleengine.CompletionCallback;
import com.elravo.sdk.business.ruleengine.DataProvider;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.business.ruleengine.StringCallback;
import com.elravo.sdk.ruleengine.RuleEngineSlotResolver;
import com.elravo.sdk.ruleengine.RuleProgram;
import com.elravo.sdk.ruleengine.RuleProgramBuilder;
import com.elravo.sdk.ruleengine.config.RuleEngineConfigManager;
import com.elravo.sdk.ruleengine.config.RuleEngineSwitch;
import com.elravo.sdk.ruleengine.data.RESplashRuleManager;
import com.elravo.sdk.ruleengine.data.RuleEngineSdkDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The rule engine (loaded by name in ServiceManager): runs a slot's rule program for a scene over
 * the caller's input, the config's server data and the recorded ad events.
 */
public class NoahRuleEngineServiceImpl implements RuleEngineService {
    private static final String TAG = "NoahRuleEngine";
    /**
     * Sentinel passed to queryData: getting it back means no answer, which then maps to the
     * caller's default, even when that default is null.
     */
    private static final Object MISSING = new Object();

    /** Queries go to the counted events first, then to the splash value data. */
    private final DataProvider queryProvider = new DataProvider() {
        @Override
        public Object getData(String type, JSONObject params, Object defaultValue) {
            RuleEngineSdkDataManager manager = RuleEngineSdkDataManager.getInstance();
            // This one type goes to getData with the caller's default; every other type goes to
            // queryData with the default slot resolver.
            if ("sadv_adk_query".equals(type)) {
                return manager.getData(type, params, defaultValue);
            }
            Object value = manager.queryData(RuleEngineSlotResolver.DEFAULT, type, params, MISSING);
            return value == MISSING ? defaultValue : value;
        }
    };

    @Override
    public void init() {
        RuleEngineSwitch.getInstance().reload();
        RuleEngineConfigManager.getInstance().init();
        RuleEngineSdkDataManager.getInstance().init();
        // loadIfEnabled decides on its own whether the splash value data is loaded now.
        RESplashRuleManager.getInstance().loadIfEnabled();
    }

    @Override
    public boolean isEnable() {
        return RuleEngineSwitch.getInstance().isEnable();
    }

    @Override
    public Object evaluate(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData) {
        return evaluate(requestTask, slotKey, ruleName, inputData, null);
    }

    /** A dslRule given by the caller is run instead of the slot's config. */
    @Override
    public Object evaluate(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, String dslRule) {
        // With the switch off every evaluate returns null without touching any config.
        if (!isEnable()) {
            return null;
        }
        try {
            RuleProgram program;
            JSONObject serverData = null;
            if (StringUtils.isNotEmpty(dslRule)) {
                // A caller-given rule has no server data, so its server operands and outputs read
                // null.
                program = RuleProgramBuilder.build(null, new JSONArray(dslRule));
            } else {
                Pair<RuleProgram, JSONObject> pair = RuleEngineConfigManager.getInstance().getRuleProgram(slotKey, ruleName);
                // A missing pair or program gives null, the same result as no rule matching.
                if (pair == null || pair.first == null) {
                    return null;
                }
                program = pair.first;
                serverData = pair.second;
            }
            // A caller's input object is changed in place, since slot_key may be added to it.
            JSONObject input = inputData != null ? inputData : new JSONObject();
            // slot_key in the input lets queries default to this slot; a value the caller already
            // set wins.
            if (!input.has("slot_key") && slotKey != null) {
                input.put("slot_key", slotKey);
            }
            Object result = program.execute(input, serverData, queryProvider);
            RunLog.d(TAG, "evaluate %s/%s -> %s", slotKey, ruleName, result);
            return result;
        } catch (Throwable t) {
            RunLog.e(TAG, "evaluate error, slot: " + slotKey + ", rule: " + ruleName, t);
            return null;
        }
    }

    @Override
    public void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, Callback callback) {
        evaluateAsync(requestTask, slotKey, ruleName, inputData, null, 0, callback, null);
    }

    @Override
    public void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, String dslRule, Callback callback) {
        evaluateAsync(requestTask, slotKey, ruleName, inputData, dslRule, 0, callback, null);
    }

    @Override
    public void evaluateAsync(AdRequestTask requestTask, String slotKey, String ruleName, JSONObject inputData, int timeOut,
                              Callback callback, CompletionCallback onComplete) {
        evaluateAsync(requestTask, slotKey, ruleName, inputData, null, timeOut, callback, onComplete);
    }

    /** The callback gets the result, or null once timeOut (ms, when > 0) passed first. */
    @Override
    public void evaluateAsync(final AdRequestTask requestTask, final String slotKey, final String ruleName, final JSONObject inputData,
                              final String dslRule, int timeOut, final Callback callback, final CompletionCallback onComplete) {
        // Shared by the timer and the worker; whichever flips it first delivers, so the callbacks
        // run once.
        final AtomicBoolean done = new AtomicBoolean(false);
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!done.getAndSet(true)) {
                    deliver(callback, onComplete, null);
                }
            }
        };
        // With 0 or less no timer is posted and the callback waits for the result.
        if (timeOut > 0) {
            ThreadManager.postDelayed(0, timeout, timeOut);
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                Object result = evaluate(requestTask, slotKey, ruleName, inputData, dslRule);
                // When the timeout already won, the result is dropped.
                if (!done.getAndSet(true)) {
                    // Cancels the pending timer, since the result is delivered now.
                    ThreadManager.removeRunnable(timeout);
                    deliver(callback, onComplete, result);
                }
            }
        });
    }

    /**
     * Runs on the thread that won the race, not the caller's; onComplete follows the result call,
     * after a timeout too.
     */
    private static void deliver(Callback callback, CompletionCallback onComplete, Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
        if (onComplete != null) {
            onComplete.onComplete();
        }
    }

    @Override
    public void onAdTaskBid(List<AdnAdapter> adnAdapterList) {
        RuleEngineSdkDataManager.getInstance().onAdTaskBid(adnAdapterList);
    }

    @Override
    public void onInsuranceSend(List<InsuranceSendInfo> insuranceSendList) {
        RuleEngineSdkDataManager.getInstance().onInsuranceSend(insuranceSendList);
    }

    @Override
    public void onAdAppRequest(AdRequestTask requestTask) {
        RuleEngineSdkDataManager.getInstance().onAdAppRequest(requestTask);
    }

    @Override
    public void onAdLoaded(AdRequestTask rTask, List<AdnAdapter> list) {
        RuleEngineSdkDataManager.getInstance().onAdLoaded(rTask, list);
    }

    @Override
    public void onAdShow(AdnAdapter adapter) {
        RuleEngineSdkDataManager.getInstance().onAdShow(adapter);
    }

    @Override
    public void onAdClick(AdnAdapter adapter) {
        RuleEngineSdkDataManager.getInstance().onAdClick(adapter);
    }

    @Override
    public DataProvider getDataProvider() {
        // Returns the manager itself rather than queryProvider, so callers get its getData
        // directly.
        return RuleEngineSdkDataManager.getInstance();
    }

    @Override
    public StringCallback getConfigManager() {
        return RuleEngineConfigManager.getInstance();
    }

    /** The switch configName of the scope: "slot:&lt;key&gt;" reads the slot config, else the global one. */
    @Override
    public boolean isOpen(String scope, String configName) {
        AdEngine engine = AdEngine.getInstance();
        // Closed whenever the engine or its config is missing or the rule switch is off.
        if (engine == null || engine.getConfigProvider() == null || !isEnable()) {
            return false;
        }
        if (scope != null && scope.startsWith("slot:")) {
            // substring(5) drops "slot:", so "slot:home" reads configName for slot home; only the
            // value 1 counts as open.
            return engine.getConfigProvider().getSlotInt(scope.substring(5), configName, 0) == 1;
        }
        return engine.getConfigProvider().getInt(configName, 0) == 1;
    }
}
