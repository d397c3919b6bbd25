/*
 * Minimal ServiceProvider implementation. Its two working getters return process-wide instances
 * from getInstance, so every caller shares one frequency manager and one negative-feedback
 * manager.
 */
package com.elravo.sdk.service;

import android.content.Context;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.dev.DevManager;
import com.elravo.sdk.business.cache.CacheEntry2;
import com.elravo.sdk.business.frequently.FrequencyManager;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.negative.NegativeFeedbackManager;
import com.elravo.sdk.business.repeat.RepeatHandler;
import com.elravo.sdk.business.struct.StructProvider;
import com.elravo.sdk.business.subscribe.SubscribeManager;

/**
 * The frequency and negative-feedback managers are the SDK's own; every other getter returns
 * null and onStart does nothing. Code using this provider must null-check those services.
 */
public class DefaultServiceProvider implements ServiceProvider {


    @Override
    public StructProvider getStructProvider() {
        return null;
    }

    @Override
    public SubscribeManager getSubscribeManager() {
        return null;
    }

    @Override
    public NegativeFeedbackFilter getNegativeManager() {
        // Returns the NegativeFeedbackManager singleton, typed as its NegativeFeedbackFilter
        // interface.
        return NegativeFeedbackManager.getInstance();
    }

    @Override
    public RepeatHandler getRepeatManager() {
        return null;
    }

    @Override
    public AdLoader getAdLoader() {
        return null;
    }

    @Override
    public SlotController getSlotController() {
        return null;
    }

    @Override
    public FrequencyManager getFrequencyManager() {
        // Each call returns the same FrequencyManager from getInstance, so any state in it is
        // shared with every other getInstance caller.
        return FrequencyManager.getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public ISdkViewTouchService createViewTouchService(Context context, int adnId, boolean touchSupport, int coverArea, int sdkStyleId, CacheEntry2 ssp, int width, int height) {
        return null;
    }

    @Override
    public DevManager getDevManager(Context context) {
        return null;
    }
}
