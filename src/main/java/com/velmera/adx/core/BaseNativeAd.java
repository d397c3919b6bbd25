/*
 * Base for a loaded native ad. It holds the context, slot and parsed model, attaches a
 * TouchTracker to the ad view, and reports show and click trackers at most once each, using the
 * recorded touch info. reportShow also captures the deep trackers and builds the AdInfoData used
 * by the landing callbacks, so deep-link stay and failure events need a prior show.
 * showAdWithListener routes the click to the landing page through AdClickRouter, first forwarding
 * each router callback to the caller and then reporting. release drops references once the ad is
 * gone.
 */
package com.velmera.adx.core;

import android.content.Context;
import android.view.View;

import com.velmera.AdInfoData;
import com.velmera.TouchTracker;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadConfirmListener;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.AdClickRouter;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseNativeAd {

    protected String className = getClass().getSimpleName();
    public Context context;
    // 广告展示统计和上报有关的变量
    private final AtomicBoolean clickReported;
    private final AtomicBoolean showReported;
    private final AtomicBoolean deepReported;
    // 广告参数信息
    protected AdSlot slot;
    // 广告创意信息
    protected AxNativeModel model;
    /**
     * Records touches on the bound view; show and click reports read its touch info.
     */
    public TouchTracker touchListener;
    /**
     * Null until reportShow sees a model with deepInfo.
     */
    private VelmeraAdInfo adInfo;
    /**
     * Deep trackers taken from the model at show time; while null, reportDeepTrackers sends
     * nothing.
     */
    private List<String> trackers;
    private NativeAdDownloadConfirmListener downloadConfirmListener;

    public BaseNativeAd(Context context, AdSlot slot, AxNativeModel model) {
        this.context = context;
        this.slot = slot;
        this.model = model;
        this.clickReported = new AtomicBoolean();
        this.showReported = new AtomicBoolean();
        this.deepReported = new AtomicBoolean();
        // 触摸事件监听器
        this.touchListener = new TouchTracker();
    }

    /**
     * With no model it falls back to NATIVE with empty ids and price 0. With a model, the format
     * comes from the model's type and is null for an unmapped type.
     */
    private VelmeraAdInfo buildAdInfo() {
        String adUnitId = "";
        String requestId = "";
        VelmeraAdFormat adFormatEnum = VelmeraAdFormat.NATIVE;
        long price = 0L;
        if (model != null) {
            adUnitId = model.adUnitId;
            requestId = model.requestId;
            price = model.price;
            adFormatEnum = AdLoader.toAdFormat(model.adFormatEnum);
        }
        return new AdInfoData(adFormatEnum, adUnitId, requestId,
                price, 0.0, "", "",
                "", System.currentTimeMillis());
    }

    // 广告消失后释放资源
    public void release() {
        slot = null;
        model = null;
        context = null;
        touchListener = null;
    }

    /**
     * Replaces any touch listener already on the view, and does nothing after release.
     */
    public void bindTouchListener(View view) {
        if (view != null && touchListener != null) {
            view.setOnTouchListener(touchListener);
        }
    }

    // 上报广告展示
    public void reportShow(List<String> viewTrackers, View view) {
        // Only the first call sends; a later call with other trackers or another view is ignored.
        if (showReported.compareAndSet(false, true)) {
            AdReportUtils.sendUrls(viewTrackers, view, touchListener.getTouchInfo());
            if (model != null && model.deepInfo != null) {
                trackers = model.deepInfo.deepTrackers;
                adInfo = buildAdInfo();
            }
        }
    }

    /**
     * Told the user's answer when a click asks to confirm a download.
     */
    public void setDownloadConfirmListener(NativeAdDownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    /**
     * Routes with no caller callback; the reports inside still fire.
     */
    public boolean showAd() {
        return showAdWithListener(null);
    }

    /**
     * Returns the router's result, or false if routing throws.
     */
    public boolean showAdWithListener(AdClickRouter.DeepLinkCallback callback) {
        // 广告跳转
        try {
            return AdClickRouter.routeLandingPage(model, context, new AdClickRouter.DeepLinkCallback() {

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // DeepAsk event
                    AdxReportUtils.reportAdDeepAsk(adInfo);
                }

                @Override
                public void onProgress(AxNativeModel model, long progress) {
                    if (callback != null) {
                        callback.onProgress(model, progress);
                    }
                    // Deep trackers fire once, on the first progress callback after they were captured.
                    reportDeepTrackers();
                    if (adInfo != null) {
                        // Reports each progress value as stay time, but only once adInfo exists.
                        AdxReportUtils.reportAdStayTime(adInfo, progress);
                    }
                }

                @Override
                public void onFailure(AxNativeModel model, String reason) {
                    if (callback != null) {
                        callback.onFailure(model, reason);
                    }
                    //DeepFailed event
                    if (adInfo != null) {
                        AdxReportUtils.reportAdDeepFail(adInfo, reason);
                    }
                }

            }, downloadConfirmListener);
        } catch (Exception e) {
            LogUtil2.error(e);
        }

        return false;
    }

    // 上报广告点击
    public void reportClick(List<String> clickTrackers, View view) {
        // Guarded separately from the show flag, so a click is reported even if no show was.
        if (clickReported.compareAndSet(false, true)) {
            AdReportUtils.sendUrls(clickTrackers, view, touchListener.getTouchInfo());
        }
    }

    /**
     * The field is read once into a local. While trackers is null the flag stays unset, so a later
     * call after reportShow can still send.
     */
    public void reportDeepTrackers() {
        List<String> current = trackers;
        if (current != null && deepReported.compareAndSet(false, true)) {
            AdReportUtils.sendUrls(current, null, null);
        }
    }
}
