/*
 * Contract through which the SDK obtains its pluggable services: struct lookup, subscriptions,
 * negative feedback, repeat handling, ad loading, slot control, frequency control, per-ad touch
 * services and a dev manager, plus an onStart hook. As DefaultServiceProvider shows, an
 * implementation may return null from several of these, so callers must check each result before
 * using it.
 */
package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.dev.DevManager;
import com.elravo.sdk.business.cache.CacheEntry2;
import com.elravo.sdk.business.frequently.FrequencyManager;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.repeat.RepeatHandler;
import com.elravo.sdk.business.struct.StructProvider;
import com.elravo.sdk.business.subscribe.SubscribeManager;

public interface ServiceProvider {

    StructProvider getStructProvider();

    SubscribeManager getSubscribeManager();

    NegativeFeedbackFilter getNegativeManager();

    RepeatHandler getRepeatManager();

    AdLoader getAdLoader();

    SlotController getSlotController();

    FrequencyManager getFrequencyManager();

    ISdkViewTouchService createViewTouchService(Context context, int adnId, boolean touchSupport, int coverArea, int render, CacheEntry2 ssp,
                                                int hotArea, int slideAwayScalePercent);

    DevManager getDevManager(Context context);

    void onStart();
}
