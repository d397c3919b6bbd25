/*
 * Keeps the last parsed model config for each ad slot and tells listeners, grouped by model key,
 * when a slot's value for their key changes. On the first init, configs are loaded from the local
 * slot config, and then a server config listener is registered so remote changes go through the
 * same updateModel path. A model value that is empty, or whose parse yields null, removes the slot
 * and notifies every listener with null. A newly added listener is replayed with the current value
 * of every stored slot. The listener map is a plain HashMap, and it is touched only inside the
 * synchronized methods.
 */
package com.elravo.sdk.business.modelconfig;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.config.NewModelConfig;
import com.elravo.sdk.service.NoahAdContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that stores the parsed NewModelConfig for each ad slot and notifies listeners, grouped by
 * model key, when values change.
 */
public class ModelInfoManager {

    private static final String TAG = "ModelInfoManager";

    /**
     * compareAndSet lets only the first init call load configs and register the server listener,
     * even when calls race. Later calls do nothing.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private static final class SingletonHolder {
        private static final ModelInfoManager INSTANCE = new ModelInfoManager();
    }

    private ModelInfoManager() {}

    public static ModelInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The lists are keyed by each listener's getModelKey(). A key whose listeners were all removed
     * keeps an empty list, which updateModel skips.
     */
    private Map<String,List<ModelChangeListener>> listeners = new HashMap<>(4);

    /**
     * Holds the last config stored for each slot. Its from field records whether the config came
     * from local or remote, so addListener can replay it.
     */
    private Map<String, NewModelConfig> configs = new ConcurrentHashMap<>();

    public void init() {
        if (initialized.compareAndSet(false,true)) {
            try {
                loadSlotConfigs();
            } finally {
                // This runs in finally, so the server listener is registered even when
                // loadSlotConfigs throws. That exception still leaves init, and initialized stays
                // true, so init never retries the load.
                NoahAdContext.getAdContext().getConfigProvider().addConfigListener(new AdConfigProvider.ServerConfigListener() {
                    @Override
                    public void onConfigChanged(String adSlot) {
                        // Reads the slot's "model" value with "" as the default. A missing value
                        // therefore acts as a removal in updateModel.
                        updateModel(adSlot, NoahAdContext.getAdContext().getConfigProvider().getSlotConfigValue(adSlot, "model", ""),ModelSource.REMOTE);
                    }
                });
            }
        }
    }

    private synchronized void updateModel(String adSlot, String modelJson,@ModelSource int from) {
        NewModelConfig modelConfig  = null;
        if (!StringUtils.isEmpty(modelJson)) {
            modelConfig = JSON.parseObject(modelJson, NewModelConfig.class);
        }
        // Listeners are told about a removal only if the slot actually had a stored config, so
        // removing it twice stays silent the second time.
        if (modelConfig == null) {
            // 移除服务端
            if (configs.remove(adSlot) != null) {
                // A removal notifies the listeners of every model key, not only the keys the old
                // config had.
                for (List<ModelChangeListener> list : listeners.values()) {
                    for(ModelChangeListener listener : list) {
                        listener.onModelChanged(adSlot,null, from);
                    }
                }
            }
        } else {
            NewModelConfig oldModelConfig = configs.get(adSlot);
            if (!CollectionUtil.isEmpty(listeners)) {
                for (String key : listeners.keySet()) {
                    List<ModelChangeListener> list = listeners.get(key);
                    if (CollectionUtil.isEmpty(list)) {
                        continue;
                    }
                    // Fires when the slot is new, or when this key's value differs in a null-safe
                    // comparison. Example: if key a gives "1" in both the old and the new config,
                    // a's listeners are skipped, while key b going from null to "2" fires b's
                    // listeners.
                    if (oldModelConfig == null || !TextUtils.equals(modelConfig.get(key), oldModelConfig.get(key))) {
                        for (ModelChangeListener listener : list) {
                            listener.onModelChanged(adSlot, modelConfig.get(key), from);
                        }
                    }
                }
            }
            // The source is stamped after the notifications and before storing, so a later
            // addListener replays the right source.
            modelConfig.from = from;
            // 添加服务端私参
            configs.put(adSlot, modelConfig);
        }
    }


    /** 读取本地配置
     *
     */
    private void loadSlotConfigs() {
        // With no local slot config, nothing is preloaded and only remote updates fill the map.
        JSONObject ocpxReportSlotConfig = NoahAdContext.getAdContext().getConfigProvider().getLocalSlotConfig();
        if (ocpxReportSlotConfig == null) {
            return;
        }
        JSONArray slotConfigs = ocpxReportSlotConfig.optJSONArray("slot_configs");
        if (slotConfigs != null && slotConfigs.length() > 0) {
            try {
                for (int i = 0; i < slotConfigs.length(); i++) {
                    JSONObject itemObject = slotConfigs.getJSONObject(i);
                    String slotKey = itemObject.optString("slot_key");
                    // Disabled slots are skipped before their model is read, so they never enter
                    // the map from local config.
                    if (NoahAdContext.getAdContext().getConfigProvider().isSlotDisabled(slotKey)) {
                        continue;
                    }
                    String model = itemObject.optString("model");
                    if (StringUtils.isNotEmpty(slotKey) && StringUtils.isNotEmpty(model)) {
                        updateModel(slotKey,model, ModelSource.LOCAL);
                    }
                }
            } catch (Throwable e) {
                // Any failure while reading entries is rethrown unchecked. Entries already applied
                // stay stored.
                throw new RuntimeException(e);
            }
        }
    }


    public synchronized void addListener(ModelChangeListener listener) {
        // A listener is added once per model-key list, and the duplicate check uses equals.
        List<ModelChangeListener> list = listeners.get(listener.getModelKey());
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(listener.getModelKey(), list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
            // The new listener gets one immediate callback for each stored slot. The value may be
            // null if that config has nothing for the listener's key.
            for (Map.Entry<String, NewModelConfig> entry : configs.entrySet()) {
                NewModelConfig config = entry.getValue();
                listener.onModelChanged(entry.getKey(),config.get(listener.getModelKey()), config.from);
            }
        }
    }

    public synchronized void removeListener(ModelChangeListener listener) {
        List<ModelChangeListener> list = listeners.get(listener.getModelKey());
        if (list != null) {
            list.remove(listener);
        }
    }
}
