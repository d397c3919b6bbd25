/*
 * Keeps one template array per slot, picked from a real-time config response and handed out once.
 * loadTemplates reads the first slot_configs entry and takes images_ad_show_templates when the
 * slot controller supports the slot, otherwise disposable_ad_show_templates. storeTemplates caches
 * a non-empty array or removes the slot, and takeTemplates removes and returns it.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.service.SlotController;
import com.elravo.sdk.service.ServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模版服务：对动态模版化进行专门的缓存管理
 */
public class TemplateService {

    private static final String TAG = "m-tpa";

    /** 动态模版缓存 */
    private final Map<String, JSONArray> templateCache;

    public TemplateService() {
        templateCache = new ConcurrentHashMap<>();
    }

    public void loadTemplates(String slot, JSONObject json) {
        JSONArray templates = new JSONArray();
        if (json != null) {
            JSONArray slotConfigs = json.optJSONArray("slot_configs");
            if (slotConfigs != null && slotConfigs.length() > 0) {
                // Only the first entry is read, whatever its slot_key says.
                JSONObject slotConfig = slotConfigs.optJSONObject(0);
                if (slotConfig != null) {
                    // With no slot controller available, the disposable templates are used.
                    SlotController controller = ServiceManager.getSdkProService().getSlotController();
                    if (controller != null && controller.isSupported(slot)) {
                        // optJSONArray may return null here, which storeTemplates treats like an
                        // empty array.
                        templates = slotConfig.optJSONArray("images_ad_show_templates");
                    } else {
                        templates = slotConfig.optJSONArray("disposable_ad_show_templates");
                    }
                }
            }
        }
        storeTemplates(slot, templates);
    }

    private void storeTemplates(String slot, JSONArray templates) {
        // An empty or missing array clears the slot instead of being cached, so templates from an
        // earlier response do not survive a new load.
        if (templates != null && templates.length() > 0) {
            RunLog.i(TAG, slot + " update templates success");
            templateCache.put(slot, templates);
        } else {
            templateCache.remove(slot);
        }
    }

    public JSONArray takeTemplates(String slot) {
        // Removal makes each stored array readable once; null when nothing is cached for the slot.
        return templateCache.remove(slot);
    }
}
