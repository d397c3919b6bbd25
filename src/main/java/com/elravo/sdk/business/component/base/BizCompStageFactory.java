/*
 * Creates and caches the stage implementation for a trigger, one instance per payload class, so
 * the same stage object is reused across calls and tasks. Lookups are synchronized on the factory.
 */
package com.elravo.sdk.business.component.base;

import android.text.TextUtils;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.biz.adbidding.AdBiddingPayload;
import com.elravo.sdk.business.component.biz.adbidding.AdBiddingTrigger;
import com.elravo.sdk.business.component.biz.adsend.AdSendState;
import com.elravo.sdk.business.component.biz.adsend.AdSendTrigger;

import java.util.HashMap;
import java.util.Map;

public class BizCompStageFactory {

    private static final String TAG = "biz-comp-stage";

    /**
     * Keyed by the payload's runtime class rather than by trigger name.
     */
    private final Map<Class<?>, BizCompStage<?>> stageCache;

    private BizCompStageFactory() {
        stageCache = new HashMap<>(4);
    }

    public static BizCompStageFactory getInstance() {
        return StageHolder.INSTANCE;
    }

    public synchronized <T> BizCompStage<T> getStage(@BizCompTriggers String trigger, T data) {
        try {
            Class<?> dataClazz = data.getClass();
            if(stageCache.containsKey(dataClazz)){
                BizCompStage<T> stage = (BizCompStage<T>) stageCache.get(dataClazz);
                // A cached stage is returned only if its name equals the requested trigger; a
                // mismatch returns null without creating anything, because that class already has
                // an entry.
                if (stage != null && TextUtils.equals(stage.stageName(), trigger)) {
                    return stage;
                }
                RunLog.w("Noah-BizComp", TAG + " ,getBizCompStage from cache, stage not found, stage: %s", trigger);
                return null;
            }
            // A stage is created only when the data is an instance of the payload type that
            // trigger expects, and the new instance is cached under the data's class before it is
            // returned.
            switch (trigger) {
                case BizCompTriggers.AD_BIDDING_TRIGGER:
                    if (data instanceof AdBiddingPayload) {
                        BizCompStage<AdBiddingPayload> adBiddingTrigger = new AdBiddingTrigger();
                        stageCache.put(dataClazz, adBiddingTrigger);
                        return (BizCompStage<T>) adBiddingTrigger;
                    }
                case BizCompTriggers.AD_SEND_TRIGGER:
                    if(data instanceof AdSendState){
                        BizCompStage<AdSendState> adSendTrigger = new AdSendTrigger();
                        stageCache.put(dataClazz, adSendTrigger);
                        return (BizCompStage<T>) adSendTrigger;
                    }
                default:
                    RunLog.w("Noah-BizComp", TAG + " ,getBizCompStage, stage not found, stage: " + trigger);
            }
        } catch (Throwable e) {
            // Null data throws at getClass and ends here with a null result; so does a null
            // trigger that reaches the switch.
            RunLog.e("Noah-BizComp", TAG + " ,getBizCompStage, get comp stage impl error, stage: " + trigger, e);
        }
        return null;
    }

    private static final class StageHolder {
        private static final BizCompStageFactory INSTANCE = new BizCompStageFactory();
    }

}
