/*
 * Keeps, per slot key, the last component-config string and its parsed JSON object in one shared
 * instance. The string is read from real-time slot config first and plain slot config second. It
 * is reparsed only when it differs from the stored one. Refreshes run whenever real-time config
 * loads for a slot, and again in applyConfig, which then puts the parsed object on the task for
 * later stages to read.
 */
package com.elravo.sdk.business.component.base;

import android.text.TextUtils;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.RealTimeConfigManager2;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.service.NoahAdContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务组件配置读取器
 */
public class BizCompConfig {

    private static final String TAG = "biz-comp-config";

    private final Map<String, String> configStrings;
    private final Map<String, JSONObject> configObjects;

    private BizCompConfig() {
        configStrings = new HashMap<>(4);
        configObjects = new HashMap<>(4);
        // Registered once, when the holder first creates the instance; failed loads leave cached
        // values untouched.
        RealTimeConfigManager2.getInstance().registerRealTimeConfigListener(new IRealTimeConfigListener() {
            @Override
            public void onSuccess(String slotKey, JSONObject debugExt, long loadTimeCost, long startTime) {
                refreshConfig(slotKey);
            }

            @Override
            public void onFail(String slotKey, int errorCode, String errorMsg, long loadTimeCost, long startTime) {
            }
        });
    }

    public static BizCompConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    public synchronized void applyConfig(AdRequestTask task) {
        refreshConfig(task.getSlotKey());
        // Null when the slot was never parsed or its config is empty, and the task then gets a
        // null extra JSON.
        JSONObject config = configObjects.get(task.getSlotKey());
        task.setExtraJson(config);
    }

    private static final class ConfigHolder {
        private static final BizCompConfig INSTANCE = new BizCompConfig();
    }

    private synchronized void refreshConfig(String slotKey) {
        // A disabled slot returns without reading or changing its cached entries.
        if (!isBizCompEnabled(slotKey)) {
            return;
        }
        String config = NoahAdContext.getAdContext().getConfig()
                .getRealTimeSlotString(slotKey, "sdk_components", null);
        if (StringUtils.isEmpty(config)) {
            config = NoahAdContext.getAdContext().getConfig()
                    .getSlotString(slotKey, "sdk_components", null);
        }
        // TextUtils.equals treats two nulls as equal, so a slot with no config at all is never
        // logged as changed.
        if (!TextUtils.equals(config, configStrings.get(slotKey))) {
            RunLog.d("Noah-BizComp", TAG + " ,parse comp config, comp config changed, slotKey: %s", slotKey);
            // The string is stored before parsing, so if parsing throws, the same string is not
            // tried again and the slot keeps its earlier parsed object.
            configStrings.put(slotKey, config);
            try {
                if(StringUtils.isNotEmpty(config)){
                    JSONObject extraParams = new JSONObject(config);
                    configObjects.put(slotKey, extraParams);
                    RunLog.d("Noah-BizComp", TAG + " ,parse comp config, parse comp config success, slotKey: %s", slotKey);
                }else {
                    configObjects.remove(slotKey);
                    RunLog.d("Noah-BizComp", TAG + " ,parse comp config, comp config is empty, slotKey: %s", slotKey);
                }
            } catch (Throwable t) {
                RunLog.w("Noah-BizComp", TAG + " ,parse comp config, parse comp config error, slotKey: %s", slotKey);
            }
        }
    }

    public synchronized JSONObject getConfig(String slotKey) {
        return configObjects.get(slotKey);
    }

    /**
     * Only the value 1 enables; a missing setting is read as 0.
     */
    public static boolean isBizCompEnabled(String slotKey) {
        return NoahAdContext.getAdContext().getConfig()
                .getSlotInt(slotKey, "noah_biz_comp_enable", 0) == 1;
    }

}
