/*
 * Keeps the rule-engine configs for each ad slot and turns each one into a compiled rule program
 * paired with its server data. Config strings arrive through onModelChanged. When a slot has
 * nothing yet, onMessage can also pull the string from that slot's config model. Entries whose
 * payload fails the MD5 check are dropped, and the survivors replace the slot's list in
 * slotConfigs. Configs are parsed at once while RuleEngineSwitch is on; otherwise getRuleProgram
 * parses them on first lookup. init registers the singleton as a ModelInfoManager listener.
 */
package com.elravo.sdk.ruleengine.config;

import android.text.TextUtils;
import android.util.Pair;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.MD5Utils;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.modelconfig.ModelChangeListener;
import com.elravo.sdk.business.ruleengine.StringCallback;
import com.elravo.sdk.business.modelconfig.ModelInfoManager;
import com.elravo.sdk.ruleengine.RuleEngineSettings;
import com.elravo.sdk.ruleengine.RuleProgram;
import com.elravo.sdk.ruleengine.RuleProgramBuilder;
import com.elravo.sdk.service.NoahAdContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleEngineConfigManager implements ModelChangeListener, StringCallback {

    private static final String TAG = "RuleEngineConfigManager";

    /**
     * Keyed by slot key. Each value is a CopyOnWriteArrayList, so getRuleProgram can iterate it
     * while onModelChanged replaces the slot's entry.
     */
    private final Map<String, List<RuleEngineConfig>> slotConfigs;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM
     * class-initialisation locking makes it one per process.
     */
    private static final class InstanceHolder {
        private static final RuleEngineConfigManager instance = new RuleEngineConfigManager();
    }

    public static RuleEngineConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private RuleEngineConfigManager() {
        slotConfigs = new ConcurrentHashMap<>();
    }


    /**
     * Failures while registering are logged and reported, not thrown, so a caller's start-up keeps
     * going.
     */
    public void init() {
        try {
            ModelInfoManager.getInstance().addListener(this);
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", TAG + " ,init config manager error", t);
            NHLogger.sendException(t);
        }
    }

    @Override
    public void onModelChanged(String slotKey, String subConfigStr, int updateType) {
        try {
            RunLog.d("Noah-RuleEngine", TAG + " ,onModelConfigChanged, slotKey: " + slotKey + " , subConfigStr: " + subConfigStr);
            List<RuleEngineConfig> currentConfigs = null;
            // An empty or null string gives null here, which falls through to the removal branch
            // below and clears the slot.
            List<RuleEngineConfig> configs = StringUtils.isEmpty(subConfigStr) ? null : JSON.parseArray(subConfigStr, RuleEngineConfig.class);
            if (!CollectionUtil.isEmpty(configs)) {
                // 直接将非法的配置过滤，避免后续遍历判断
                List<RuleEngineConfig> invalidConfigs = new ArrayList<>();
                for (RuleEngineConfig config : configs) {
                    String testMode = config.test_mode;
                    String ruleAndData = config.rule_and_data;
                    // debug环境，且下发了测试配置，放过校验
                    if ((!SdkDebugEnvoy.getInstance().isDebugEnable() || !TextUtils.equals(testMode, "true")) &&
                            !TextUtils.equals(MD5Utils.md5Hex(ruleAndData), config.rule_and_data_md5)) {
                        invalidConfigs.add(config);
                        RunLog.e("Noah-RuleEngine", TAG + " ,config changed, rule config is invalid, " + "slotKey: " + slotKey + " , scene: " + config.scene);
                    }
                }
                if (!CollectionUtil.isEmpty(invalidConfigs)) {
                    // Removal happens after the loop so the list is not modified while it is being
                    // iterated.
                    configs.removeAll(invalidConfigs);
                }
            }
            // Only slots with at least one valid config stay in the map, so containsKey in
            // prepareConfigDirectly means "has usable configs".
            if (!CollectionUtil.isEmpty(configs)) {
                currentConfigs = slotConfigs.get(slotKey);
                // Both paths store a fresh CopyOnWriteArrayList, so a reader already iterating the
                // old list in getRuleProgram keeps a consistent snapshot.
                if (currentConfigs == null) {
                    currentConfigs = new CopyOnWriteArrayList<>(configs);
                    slotConfigs.put(slotKey, currentConfigs);
                } else {
                    currentConfigs = new CopyOnWriteArrayList<>(configs);
                    slotConfigs.put(slotKey, currentConfigs);
                }
                parseConfigs(slotKey, currentConfigs);
            } else {
                slotConfigs.remove(slotKey);
                RunLog.d("Noah-RuleEngine", TAG + " ,config changed, rule config is empty, " + "slotKey: " + slotKey);
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", TAG + " ,parse rule config error, slot: " + slotKey, t);
            NHLogger.sendException(t);
        }
    }


    /**
     * When the switch is off, configs stay with alreadyParse false; getRuleProgram then parses
     * them on demand without consulting the switch.
     */
    private void parseConfigs(String slotKey, List<RuleEngineConfig> configs) {
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-RuleEngine", TAG + " ,parse rule configs, rule engine is disable");
            return;
        }
        for (RuleEngineConfig config : configs) {
            parseConfig(slotKey, config);
        }
    }

    private void parseConfig(String slotKey, RuleEngineConfig config) {
        try {
            RunLog.d("Noah-RuleEngine", TAG + " ,parse rule config, slot: " + slotKey + " , scene: " + config.scene);
            long start = System.currentTimeMillis();
            // rule_and_data must be a JSON object; a missing "rule" array reaches
            // RuleProgramBuilder as null.
            JSONObject ruleAndData = new JSONObject(config.rule_and_data);
            JSONArray ruleJson = ruleAndData.optJSONArray("rule");
            RuleProgram ruleProgram = RuleProgramBuilder.build(config, ruleJson);
            RunLog.d("Noah-RuleEngine", TAG + " ,parse rule config complete, slot: " + slotKey + " , scene: " + config.scene + " , cost: " + (System.currentTimeMillis() - start));
            JSONObject serverData = ruleAndData.optJSONObject("server_data");
            // The result is stored on the config object itself, so it lives as long as the slot's
            // list holds that config.
            config.ruleProgramData = new Pair<>(ruleProgram, serverData);
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", TAG + " ,parse rule config error, slot: " + slotKey + " , config: " + config, t);
            NHLogger.sendException(t);
        } finally {
            // Set even when parsing throws, so a failed config is never re-parsed and lookups
            // return whatever ruleProgramData it was left with.
            config.alreadyParse = true;
        }
    }


    /**
     * Returns the first config in the slot whose scene matches, parsing it lazily if needed.
     * Returns null when the slot is absent, no scene matches, or an error is thrown.
     */
    public Pair<RuleProgram, JSONObject> getRuleProgram(String slotKey, String scene) {
        try {
            List<RuleEngineConfig> configs = slotConfigs.get(slotKey);
            if (CollectionUtil.isEmpty(configs)) {
                return null;
            }
            // If two configs share a scene, only the earlier one in the list is ever returned.
            for (RuleEngineConfig config : configs) {
                if (TextUtils.equals(config.scene, scene)) {
                    if (config.alreadyParse) {
                        return config.ruleProgramData;
                    } else {
                        RunLog.d("Noah-RuleEngine", TAG + " ,get config, rule program is not parse, do parse now, slot: " + slotKey + " , scene: " + scene);
                        parseConfig(slotKey, config);
                        return config.ruleProgramData;
                    }
                }
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", TAG + " ,get config error, slot: " + slotKey + " , scene: " + scene, t);
            NHLogger.sendException(t);
        }
        return null;
    }

    @Override
    public void onMessage(String slotKey) {
        prepareConfigDirectly(slotKey);
    }

    /**
     * Synchronized so that concurrent calls run one at a time, and a later caller sees the slot
     * already filled by an earlier one and returns early.
     */
    private synchronized void prepareConfigDirectly(String slotKey) {
        if (!RuleEngineSettings.isPrepareConfigDirectlyEnable()) {
            RunLog.d("Noah-RuleEngine", "prepare splash config directly is disable, do nothing");
            return;
        }

        if (slotConfigs.containsKey(slotKey)) {
            RunLog.d("Noah-RuleEngine", "prepare splash config directly, already has config, do nothing");
            return;
        }

        try {
            // Both conditions must hold to skip. An expired config is still loaded when the expiry
            // check setting is off.
            if (NoahAdContext.getAdContext().getConfigProvider().isSlotConfigExpired(slotKey) && RuleEngineSettings.isCheckConfigExpireEnable()) {
                RunLog.d("Noah-RuleEngine", "prepare splash config directly, config is expired, do nothing");
                return;
            }
            JSONObject configJSON = NoahAdContext.getAdContext().getConfigProvider().getModel(slotKey);
            if (configJSON != null) {
                // optString yields an empty string when the model lacks this key, which
                // onModelChanged treats as no configs. The passed updateType of 0 is not read by
                // onModelChanged.
                onModelChanged(slotKey, configJSON.optString(getModelKey()), 0);
                RunLog.d("Noah-RuleEngine", "prepare splash config directly, success");
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "prepare splash config directly, error", t);
            NHLogger.sendException(t);
        }
    }

    @Override
    public String getModelKey() {
        return "rule_engine";
    }
}
