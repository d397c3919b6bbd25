/*
 * Native ad unit whose request, built once with a fresh id from FlagUtils, carries the listener.
 * loadAd hands work to the general pool. loadInternal checks the unit id and SDK init, claims the
 * load flag, then looks up the unit's config. Only a native unit with at least one platform gets a
 * new NativeWrapper, whose loadAd runs on the worker pool.
 */
package com.velmera.impl.ad;

import com.velmera.AdLoadListener;
import com.velmera.AdLoadRequest;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.wrapper.NativeWrapper;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.model.config.ConfigPositionBean;
import com.velmera.sdk.VelmeraSdkCore;
import com.velmera.utils.FlagUtils;
import com.velmera.utils.VelmeraUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A native unit: loads once through a NativeWrapper, after the same checks as VelmeraAdImpl
 * (SDK started, unit configured with platforms, configured as native).
 */
public class VelmeraNativeImpl {
    private final String adUnitId;
    private final VelmeraSdkCore sdkCore;
    private final AdLoadRequest request;
    /**
     * Set when a load is claimed and reset only on a bad config, so once a load starts, later
     * loadAd calls on this object are ignored.
     */
    private final AtomicBoolean loadState = new AtomicBoolean(false);
    private NativeWrapper wrapper;

    public VelmeraNativeImpl(String adUnitId, VelmeraSdkCore sdkCore, AdLoadListener listener) {
        this.adUnitId = adUnitId;
        this.sdkCore = sdkCore;
        this.request = new AdLoadRequest(adUnitId, listener, VelmeraAdFormat.NATIVE, FlagUtils.generateHybridUUID());
    }

    public void loadAd() {
        ThreadUtils.execute("VelmeraNativeImpl load", this::loadInternal);
    }

    private void loadInternal() {
        AdLoadListener l = request.listener;
        if (!VelmeraUtils.isValidString(adUnitId)) {
            if (l != null) l.onAdLoadFail(null, VelmeraAdapterError.BAD_REQUEST);
            return;
        }
        // Checked before the flag is claimed, so a call made before init can simply be repeated
        // later.
        if (!sdkCore.getVelmeraSdkConfiguration().isInit()) {
            if (l != null) l.onAdLoadFail(adUnitId, VelmeraAdapterError.NOT_INITIALIZED);
            return;
        }
        // A concurrent or repeated call returns silently, with no listener callback.
        if (!loadState.compareAndSet(false, true)) {
            return;
        }
        ConfigPositionBean position = CoreSettings.positionConfigs.get(adUnitId);
        if (position == null || position.getPlatforms() == null || position.getPlatforms().isEmpty()
                || !VelmeraAdFormat.NATIVE.getValue().equalsIgnoreCase(position.getFormat())) {
            // The flag is released so that a later call can retry once the config is right.
            loadState.set(false);
            if (l != null) l.onAdLoadFail(adUnitId, VelmeraAdapterError.BAD_REQUEST);
            return;
        }
        wrapper = new NativeWrapper(VelmeraAdFormat.NATIVE);
        // The actual load moves to the worker pool, so the general pool thread returns at once.
        ThreadUtils.getWorkerExecutor().execute(() -> wrapper.loadAd(request, position.getPlatforms()));
    }
}
