/*
 * One ad unit of one format. It loads at most once and shows at most once, and hands the real work
 * to a format-specific AdWrapper that subclasses build in createWrapper. loadAd, showAd and
 * destroy check only the unit id on the calling thread and pass the rest to ThreadUtils.execute.
 * The internal steps then check SDK init, the destroy flag and the atomic state flags, in that
 * order. Listener, extras and unit data live in the shared AdCallback2 context, which the wrapper
 * receives on load, show and destroy. isReady is true only after a load has started, before
 * destroy, and when the wrapper says so.
 */
package com.velmera.impl;

import android.os.Bundle;

import com.velmera.AdCallback2;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.wrapper.AdWrapper;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdLoad;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraListener;
import com.velmera.media.model.config.ConfigPositionBean;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdkCore;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.FlagUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VelmeraAdImpl<T> implements VelmeraAdLoad {
    protected final String adUnitId;
    protected final VelmeraAdFormat adFormat;
    /**
     * Generated once per instance and handed to the AdCallback2 context.
     */
    protected final String uuid = FlagUtils.generateHybridUUID();
    protected VelmeraListener adListener;

    private final VelmeraSdkCore sdkCore;
    /**
     * Context shared with the wrapper, holding unit id, format, id, listener and extras.
     * setAdListener, setLocalExtra and setSeverExtra all write into it.
     */
    protected final AdCallback2 adContext;
    /**
     * Null until loadInternal passes every config check. Until then lossNotice, winNotice and
     * showInternal do nothing and isReady returns false.
     */
    private AdWrapper<T, AdCallback2> wrapper;

    /**
     * Each flag goes from false to true once and is never reset, so an instance loads once, shows
     * once and stays destroyed.
     */
    private final AtomicBoolean loadState = new AtomicBoolean(false);
    private final AtomicBoolean showState = new AtomicBoolean(false);
    private final AtomicBoolean destroyState = new AtomicBoolean(false);

    /**
     * Called once per instance from loadInternal, and only after the position config has passed
     * all checks.
     */
    public abstract AdWrapper<T, AdCallback2> createWrapper();

    public VelmeraAdImpl(String adUnitId, VelmeraSdkCore sdkCore, VelmeraAdFormat adFormat) {
        this.adUnitId = adUnitId;
        this.sdkCore = sdkCore;
        this.adFormat = adFormat;
        // adListener is still null at this point; the listener reaches the context later through
        // setAdListener.
        adContext = new AdCallback2(adUnitId, adListener, adFormat, uuid);
    }

    public void logInfo(String msg) {
        sdkCore.getVelmeraSdkConfiguration().logger.iLog(adFormat.getValue() + "LoadImpl", msg);
    }

    public boolean isSdkInit() {
        return sdkCore.getVelmeraSdkConfiguration().isInit();
    }


    public ConfigPositionBean getConfigPosition(String unitId) {
        return CoreSettings.positionConfigs.get(unitId);
    }


    @Override
    public void destroy() {
        ThreadUtils.execute("VelmeraAdImpl destroy", this::destroyInternal);
    }

    private void destroyInternal() {
        // Set first, so any load or show that runs after this point fails with the destroy error.
        destroyState.set(true);
        adListener = null;
        if (wrapper != null) {
            // Tells the wrapper this context is finished before the context itself is torn down.
            wrapper.markDestroyed(adContext);
        }
        adContext.destroy();
        logInfo("destroy " + adFormat.getValue() + " destroyState:" + destroyState.get());
    }

    @Override
    public boolean isReady() {
        // Returns false at the first failing check, so a destroyed instance reports false even if
        // the wrapper still holds a loaded ad.
        if (!isSdkInit()) {
            return false;
        }
        if (!loadState.get()) {
            return false;
        }
        if (destroyState.get()) {
            return false;
        }
        if (wrapper != null) {
            return wrapper.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void loadAd() {
        // An invalid unit id fails at once on the caller's thread, with a null unit id in the
        // callback.
        if (VelmeraUtils.isValidString(adUnitId)) {
            ThreadUtils.execute("loadAd", this::loadInternal);
        } else {
            if (adListener != null) {
                adListener.onAdLoadFail(null, VelmeraAdapterError.BAD_REQUEST);
            }
        }
    }

    private void loadInternal() {
        logInfo("VelmeraAdImpl loadAd " + adFormat.getValue() + " initState " + isSdkInit() + " " +
                "destroyState: " + destroyState.get() + ";loadState: " + loadState.get());
        if (!isSdkInit()) {
            if (adListener != null) {
                adListener.onAdLoadFail(adUnitId, VelmeraAdapterError.NOT_INITIALIZED);
            }
            // The uninitialized case goes both to the listener and to VelmeraReportUtils, with the
            // context's ad info.
            VelmeraReportUtils.allBiding(adContext.getAdInfo(), null, VelmeraAdapterError.NOT_INITIALIZED);

            return;
        }
        if (destroyState.get()) {
            if (adListener != null) {
                adListener.onAdLoadFail(null, new VelmeraAdapterError(1000,
                        "ad is destroy"));
            }
            VelmeraReportUtils.allBiding(adContext.getAdInfo(), null, new VelmeraAdapterError(1000,
                    "ad is destroy"));
            return;
        }
        // Only the first call that gets past the init and destroy checks continues; later calls
        // return silently. The flag is set before the config checks, so a config failure below
        // still leaves loadState true and this instance never retries.
        if (!loadState.compareAndSet(false, true)) {
            return;
        }

        // An id missing from CoreSettings.positionConfigs fails with BAD_REQUEST.
        ConfigPositionBean configPosition = getConfigPosition(adContext.getAdUnitId());
        if (configPosition == null) {
            if (adContext.listener != null) {
                adContext.listener.onAdLoadFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }

            return;
        }
        List<ConfigUnitBean> platforms = configPosition.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            logInfo(adContext.getAdFormat().getValue() + " " + adContext.getAdUnitId() + " cannot get from net");
            if (adContext.listener != null) {
                adContext.listener.onAdLoadFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }
            return;
        }
        // The comparison ignores case, so the config format and adFormat.getValue() may differ in
        // letter case and still match.
        if (!configPosition.getFormat().equalsIgnoreCase(adFormat.getValue())) {
            logInfo(adContext.getAdFormat().getValue() + " " + adContext.getAdUnitId() + " ad format error");
            if (adContext.listener != null) {
                adContext.listener.onAdLoadFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }
            return;
        }
        // Assigned before the worker task is queued, so isReady and showInternal can find the
        // wrapper while its load is still running.
        wrapper = createWrapper();
        ThreadUtils.getWorkerExecutor().execute(() -> loadPlatforms(platforms));
    }

    private void loadPlatforms(List<ConfigUnitBean> platforms) {
        wrapper.loadAd(adContext, platforms);
    }

    @Override
    public void lossNotice(VelmeRaLossInfo velmeRaLossInfo) {
        if (wrapper != null) {
            wrapper.notifyLoss(velmeRaLossInfo);
        }
    }

    @Override
    public void setAdListener(VelmeraListener listener) {
        this.adListener = listener;
        // Both copies are updated because loadInternal reads adListener for init and destroy
        // failures and adContext.listener for config failures.
        adContext.listener = listener;
    }

    @Override
    public void setLocalExtra(Map<String, Object> map) {
        adContext.setLocalExtra(map);
    }

    @Override
    public void setSeverExtra(Bundle bundle) {
        adContext.setServerExtra(bundle);
    }

    @Override
    public void showAd() {
        logInfo("VelmeraAdImpl showAd" + adFormat.getValue() + " initState: " + isSdkInit() + " ;destroyState: " + destroyState.get()
                + ";showState: " + showState.get());
        // Only the unit id is checked here; init, destroy and the show-once rule are checked in
        // showInternal.
        if (VelmeraUtils.isValidString(adUnitId)) {
            ThreadUtils.execute("VelmeraAdImpl showAd", this::showInternal);
        } else {
            if (adListener != null) {
                adListener.onAdDisplayedFailed(adContext.getAdInfo(), VelmeraAdapterError.BAD_REQUEST);
            }
        }

    }

    private void showInternal() {
        if (!isSdkInit()) {
            if (adListener != null) {
                adListener.onAdDisplayedFailed(adContext.getAdInfo(), VelmeraAdapterError.NOT_INITIALIZED);
            }
            return;
        }
        if (destroyState.get()) {
            if (adListener != null) {
                adListener.onAdDisplayedFailed(adContext.getAdInfo(), new VelmeraAdapterError(
                        1000,
                        "ad is destroy"));
            }
            return;
        }
        // Without a wrapper the call ends with no callback and showState stays false, so a later
        // showAd can still try.
        if (wrapper != null) {
            // Only the first show with a wrapper reaches onPrepare; a repeat returns silently.
            if (!showState.compareAndSet(false, true)) {
                return;
            }
            wrapper.onPrepare(adContext);
        }
    }

    @Override
    public void winNotice(double externalPrice) {
        if (wrapper != null) {
            wrapper.notifyWin(externalPrice);
        }
    }
}
