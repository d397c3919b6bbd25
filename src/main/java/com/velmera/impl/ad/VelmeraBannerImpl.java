/*
 * Loads one banner unit. loadAd checks the unit id, then loadInternal runs the SDK-init, destroy,
 * load-once and position-config checks before building an AdBannerWrapper and loading the
 * configured platforms. The AdRequest2 context holds listener, extras and unit data and is shared
 * with the wrapper on load and destroy. Win and loss notices reach the wrapper only once it
 * exists.
 */
package com.velmera.impl.ad;

import android.os.Bundle;

import com.velmera.AdRequest2;
import com.velmera.BannerAdCallback;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.core.wrapper.AdBannerWrapper;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.model.config.ConfigPositionBean;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdkCore;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.FlagUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Banner counterpart of VelmeraAdImpl with the same one-shot load and destroy rules. It uses a
 * BannerAdCallback and an AdBannerWrapper and has no show step.
 */
public class VelmeraBannerImpl {
    protected final String adUnitId;
    protected final VelmeraAdFormat adFormat = VelmeraAdFormat.BANNER;
    /**
     * Generated once per instance and stored in the AdRequest2 context.
     */
    protected final String requestId = FlagUtils.generateHybridUUID();
    protected BannerAdCallback adListener;

    private final VelmeraSdkCore sdkCore;
    private final AdRequest2 adContext;
    /**
     * Stays null until every config check in loadInternal passes.
     */
    private AdBannerWrapper wrapper;

    private final AtomicBoolean loadState = new AtomicBoolean(false);
    /**
     * Neither flag is ever reset, so a destroyed banner can't load and a started load can't be
     * repeated.
     */
    private final AtomicBoolean destroyState = new AtomicBoolean(false);

    public VelmeraBannerImpl(String adUnitId, VelmeraSdkCore sdkCore) {
        this.adUnitId = adUnitId;
        this.sdkCore = sdkCore;
        // adListener is null here; setAdListener supplies the listener to the context later.
        adContext = new AdRequest2(adUnitId, adListener, adFormat, requestId);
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


    public void destroy() {
        ThreadUtils.execute("VelmeraBannerImpl destroy", this::destroyInternal);
    }

    private void destroyInternal() {
        // Set before anything else, so a loadInternal that runs afterwards sees the flag and fails
        // with the destroy error.
        destroyState.set(true);
        adListener = null;
        if (wrapper != null) {
            wrapper.markDestroyed(adContext);
        }
        adContext.destroy();
        logInfo("destroy " + adFormat.getValue() + " destroyState:" + destroyState.get());
    }

    public boolean isReady() {
        // Checks stop at the first failure; the wrapper is asked only when SDK init, load and
        // destroy state all allow it.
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

    public void loadAd() {
        if (VelmeraUtils.isValidString(adUnitId)) {
            ThreadUtils.execute("VelmeraBannerImpl load", this::loadInternal);
        } else {
            // This early failure uses the context's listener and unit id, and fires on the
            // caller's thread.
            if (adContext.listener != null) {
                adContext.listener.onBannerFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }
        }
    }

    private void loadInternal() {
        logInfo("loadAd " + adFormat.getValue() + " initState " + isSdkInit() + " " +
                "destroyState: " + destroyState.get() + ";loadState: " + loadState.get());
        if (!isSdkInit()) {
            if (adListener != null) {
                adListener.onBannerFail(adUnitId, VelmeraAdapterError.NOT_INITIALIZED);
            }
            // The uninitialized case is reported with the context's ad info as well as sent to the
            // listener.
            VelmeraReportUtils.allBiding(adContext.getAdInfo(), null, VelmeraAdapterError.NOT_INITIALIZED);

            return;
        }
        if (destroyState.get()) {
            if (adListener != null) {
                adListener.onBannerFail(null, new VelmeraAdapterError(1000,
                        "ad is destroy"));
            }
            VelmeraReportUtils.allBiding(adContext.getAdInfo(), null, new VelmeraAdapterError(1000,
                    "ad is destroy"));
            return;
        }
        // Only the first call past the init and destroy checks goes on. The flag stays true even
        // if a config check below fails, so the banner can't load again.
        if (!loadState.compareAndSet(false, true)) {
            return;
        }

        ConfigPositionBean configPosition = getConfigPosition(adContext.getAdUnitId());
        // A unit id missing from CoreSettings.positionConfigs fails with BAD_REQUEST.
        if (configPosition == null) {
            if (adContext.listener != null) {
                adContext.listener.onBannerFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }


            return;
        }
        List<ConfigUnitBean> platforms = configPosition.getPlatforms();
        // A position with a null or empty platform list is logged and fails the same way.
        if (platforms == null || platforms.isEmpty()) {
            logInfo(adContext.getAdFormat().getValue() + " " + adContext.getAdUnitId() + " cannot get from net");
            if (adContext.listener != null) {
                adContext.listener.onBannerFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }
            return;
        }
        // A position configured for another format fails; a difference only in letter case still
        // matches.
        if (!configPosition.getFormat().equalsIgnoreCase(adFormat.getValue())) {
            logInfo(adContext.getAdFormat().getValue() + " " + adContext.getAdUnitId() + " ad format error");
            if (adContext.listener != null) {
                adContext.listener.onBannerFail(adContext.getAdUnitId(), VelmeraAdapterError.BAD_REQUEST);
            }
            return;
        }
        // Unlike VelmeraAdImpl, the wrapper loads on the thread running loadInternal, not on the
        // worker executor.
        wrapper = new AdBannerWrapper(adFormat);
        wrapper.loadAd(adContext, platforms);
    }

    public void lossNotice(VelmeRaLossInfo velmeRaLossInfo) {
        if (wrapper != null) {
            wrapper.notifyLoss(velmeRaLossInfo);
        }
    }

    public void setAdListener(BannerAdCallback listener) {
        this.adListener = listener;
        // Both copies must be set because loadInternal reads adListener for init and destroy
        // failures and adContext.listener for config failures.
        adContext.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> map) {
        adContext.setLocalExtra(map);
    }

    /**
     * Stored in the context that the wrapper receives on load.
     */
    public void setSeverExtra(Bundle bundle) {
        adContext.setServerExtra(bundle);
    }


    public void winNotice(double externalPrice) {
        if (wrapper != null) {
            // The price is passed through unchanged; before a load creates the wrapper this does
            // nothing.
            wrapper.notifyWin(externalPrice);
        }
    }
}
