/*
 * Looks up the component list for one stage in the task's extra JSON and hands it to the stage
 * implementation chosen for the payload's type. Each missing piece (config, stage entry or stage
 * implementation) ends the call with a debug log, and nothing runs.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizCompExecutor {

    private static final String TAG = "biz_comp_executor";

    private BizCompExecutor() {

    }

    public static BizCompExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    public <T> void executeComps(AdRequestTask task, @BizCompTriggers String stage, T data) {
        JSONObject adEventConfig = task.getExtraJson();
        if (adEventConfig == null) {
            RunLog.d("Noah-BizComp", TAG + " ,executeComps, biz comp config is null, app_scene_name: "
                    + task.getRequestInfo().sceneName + ", slot: " + task.getSlotKey() + " , stage: " + stage);
            return;
        }
        // Keys are trigger names: for example, "ad_send_trigger" maps to an array of objects, each
        // with a "name" field for one component.
        JSONArray compStageArray = adEventConfig.optJSONArray(stage);
        if (compStageArray == null || compStageArray.length() == 0) {
            RunLog.d("Noah-BizComp", TAG + " ,executeComps, biz comp config is null, app_scene_name: "
                    + task.getRequestInfo().sceneName + ", slot: " + task.getSlotKey() + " , stage: " + stage);
            return;
        }
        // The stage is picked by the data's runtime class and must report this same stage name, so
        // data of a type the factory does not expect yields null here.
        BizCompStage<T> bizCompStage = BizCompStageFactory.getInstance().getStage(stage, data);
        if (bizCompStage == null) {
            RunLog.d("Noah-BizComp", TAG + " ,executeComps, biz comp stage impl is null, app_scene_name: "
                    + task.getRequestInfo().sceneName + ", slot: " + task.getSlotKey() + " , stage: " + stage);
            return;
        }
        bizCompStage.executeStage(task, compStageArray, data);

        RunLog.d("Noah-BizComp", TAG + " ,executeComps complete, app_scene_name: "
                + task.getRequestInfo().sceneName + ", slot: " + task.getSlotKey() + " , stage: " + stage);

    }

    private static final class ExecutorHolder {
        private static final BizCompExecutor INSTANCE = new BizCompExecutor();
    }

}
