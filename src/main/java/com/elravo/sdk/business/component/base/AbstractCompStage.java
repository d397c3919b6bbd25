/*
 * Runs one stage's component list for a request task. Each JSON entry names a component, and the
 * name is resolved through a per-stage cache that the subclass's createComp fills. The component
 * then runs with that entry as its config. Subclasses are called before each component, decide
 * after each one whether to stop the list, and get a single call when the stage ends.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractCompStage<T> implements BizCompStage<T> {

    private static final String NAME = "name";

    /**
     * Component instances by name, shared by every task this stage runs; null lookups are stored
     * as well.
     */
    private final Map<String, BizComponent<T>> compCache = new HashMap<>(4);

    @Override
    public void executeStage(AdRequestTask task, JSONArray compArray, T data) {
        RunLog.d("Noah-BizComp", "comp stage start exe, app_scene_name: %s, slot: %s, session id: %s, load ad type: %d, stage: %s",
                task.getRequestInfo().sceneName, task.getSlotKey(), task.getSessionId(), task.getAdSceneType(), stageName());
        // An empty array returns here, so neither onStageEnd nor the finish log runs.
        if (compArray.length() == 0) {
            return;
        }
        for (int i = 0; i < compArray.length(); i++) {
            JSONObject componentConfig = compArray.optJSONObject(i);
            if (componentConfig != null) {
                String name = componentConfig.optString(NAME);
                // Entries without a name are skipped without a log, like entries that are not JSON
                // objects.
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                BizComponent<T> component = getComp(task, name);
                if (component != null) {
                    onCompStart(task, componentConfig, name, data);
                    component.execute(task, componentConfig, data);
                    // Checked only after a component has run; returning true drops the rest of the
                    // array but still reaches onStageEnd.
                    if (shouldBreak(task, componentConfig, name, data)) {
                        break;
                    }
                }
            }
        }
        onStageEnd(task, data);
        RunLog.d("Noah-BizComp", "comp stage finish exe, app_scene_name: %s, slot: %s, session id: %s, load ad type: %d, stage: %s",
                task.getRequestInfo().sceneName, task.getSlotKey(), task.getSessionId(), task.getAdSceneType(), stageName());
    }

    private synchronized BizComponent<T> getComp(AdRequestTask task, String compName) {
        if (compCache.containsKey(compName)) {
            return compCache.get(compName);
        }
        BizComponent<T> component = createComp(compName);
        if(component == null){
            RunLog.w("Noah-BizComp", "get comp, slot: %s, comp not found, compName: %s", task.getSlotKey(), compName);
        }
        // A null from createComp is cached too, so an unknown name is warned about once and then
        // skipped on every later call.
        compCache.put(compName, component);
        return component;
    }

    protected void onStageEnd(AdRequestTask adRequestTask, T t) {
    }

    protected abstract void onCompStart(AdRequestTask task, JSONObject componentConfig, String compName, T data);

    protected abstract boolean shouldBreak(AdRequestTask task, JSONObject componentConfig, String name, T data);

    protected abstract BizComponent<T> createComp(String compName);

    @Override
    public abstract String stageName();
}
