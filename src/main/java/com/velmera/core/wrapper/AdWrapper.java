/*
 * Base for per-format ad wrappers. Subclasses load ads through loadAd, pass auction results to the
 * chosen adapter through notifyWin and notifyLoss, and answer isReady. createPlatformRequests asks
 * AdPlatformLoader for one BidResult per configured platform. The static httpErrorEnabled flag is
 * shared by every wrapper instance and is set from a remote config map. WrapperParams carries the
 * per-unit values an adapter needs to load.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdPlatformLoader;
import com.velmera.AdRequest;
import com.velmera.BidResult;
import com.velmera.impl.params.VelmeraPlatformParamsImpl;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.utils.VelmeraUtils;

import java.util.List;
import java.util.Map;

public abstract class AdWrapper<T, Model extends AdRequest> {


    /**
     * Set by markDestroyed and never cleared here. Subclasses read it in asynchronous callbacks to
     * stop notifying listeners after teardown.
     */
    protected boolean destroyed = false;

    public VelmeraAdFormat adFormat;

    public AdWrapper(VelmeraAdFormat data) {
        this.adFormat = data;
    }


    /**
     * Static, so one config update affects every wrapper. It stays true until a config says
     * otherwise.
     */
    protected static boolean httpErrorEnabled = true;

    public static void updateHttpErrorConfig(Map<String, Object> config) {
        try {
            if (config == null || config.isEmpty()) return;
            // Only a value that converts to 1 turns the flag off. An exception is printed and
            // leaves the flag as it was.
            httpErrorEnabled = VelmeraUtils.safeToInt(config.get("is_forbid_http_error_lb")) != 1;
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public abstract void notifyWin(double bidPrice);

    public abstract void loadAd(Model model, List<ConfigUnitBean> configUnitBeans);


    public List<BidResult<T>> createPlatformRequests(AdRequest model, List<ConfigUnitBean> configUnitBeans) {
        return AdPlatformLoader.loadPlatformAdapters(model, configUnitBeans);
    }

    public abstract void notifyLoss(VelmeRaLossInfo rs);

    public abstract boolean isReady();

    public void log(String message) {
        VelmeraAdFormat adFormat = this.adFormat;
        // The tag is the format label followed by "AdWrapper", or just "AdWrapper" when no format
        // is set.
        VelmeraSdkConfiguration.Instance.logger.iLog((adFormat != null ? adFormat.getLabel() : "") + "AdWrapper", message);
    }

    /**
     * The base version only sets the flag and ignores the request. Subclasses override it to
     * release their loaders.
     */
    public void markDestroyed(AdRequest model) {
        this.destroyed = true;
    }

    public void onPrepare(Model model) {

    }

    /**
     * Fixed set of load parameters handed to an adapter. It always reports a bidding ad and never
     * has a placement id.
     */
    public static class WrapperParams extends VelmeraPlatformParamsImpl {
        private final String unitId;
        private final VelmeraAdFormat format;
        private final VelmeraAdInfo adInfo;
        private final Map<String, Object> localExtras;
        private final Bundle customExtras;

        public WrapperParams(String unitId, VelmeraAdFormat velmeraAdFormat, Map<String, Object> dataMap, Bundle bundle, VelmeraAdInfo adInfo) {
            this.unitId = unitId;
            this.localExtras = dataMap;
            this.format = velmeraAdFormat;
            this.adInfo = adInfo;
            this.customExtras = bundle;
        }

        @Override
        public boolean isBiddingAd() {
            return true;
        }

        @Override
        public String adUnitId() {
            // A null unit id is returned as an empty string rather than null.
            return this.unitId == null ? "" : unitId;
        }

        @Override
        public String placementId() {
            return null;
        }

        @Override
        public VelmeraAdFormat velmeraAdFormat() {
            return this.format;
        }

        @Override
        public VelmeraAdInfo getAdInfo() {
            return this.adInfo;
        }

        @Override
        public Bundle getCustomExtraParameters() {
            return this.customExtras;
        }

        @Override
        public Map<String, Object> getLocalExtraParameters() {
            return this.localExtras;
        }
    }
}
