/*
 * Starts ad requests. Every public load method funnels into loadAd with a fixed AdType. loadAd
 * creates a request id, reports the request, builds the request body and posts it encrypted. The
 * reply goes to a new AdLoadCallback, which shares the listener and a fresh AdLoadMetrics.
 * toAdFormat maps internal types to the public format enum used in reports. Failures before the
 * post reach the listener directly on the calling thread.
 */
package com.velmera.adx.core;

import android.app.Activity;
import android.content.Context;

import com.velmera.AdInfoData;
import com.velmera.AdLoadListener2;
import com.velmera.AdType;
import com.velmera.adx.model.AdLoadMetrics;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.adx.util.http.RequestBuilder2;
import com.velmera.media.VelmeraAdFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdLoader {

    // 定义一个专属的接口
    public interface NativeAdLoadListener extends AdLoadListener2 {
        void onNativeAdLoad(String requestId, AdLoadMetrics metrics, AxNativeModel axNativeModel);
    }

    public AdLoader() {
    }

    /**
     * Sends a load-request event with zero prices and blank text fields; the platform request id
     * travels in the extra map under velmeraRequestId.
     */
    private void reportRequest(AdType adType, String adUnitId, String requestId, String velmeraRequestId) {
        AdInfoData adInfoData = new AdInfoData(toAdFormat(adType), adUnitId,
                    requestId, 0.0, 0.0, "", "",
                    "", System.currentTimeMillis());

        Map<String, Object> mapStr = new HashMap<>();
        mapStr.put("velmeraRequestId", velmeraRequestId);
        AdxReportUtils.reportAdLoadRequest(adInfoData, mapStr);
    }

    private void loadAd(Context context, AdSlot adSlot, AdType adType, NativeAdLoadListener listener) {
        // Dashes are stripped, leaving 32 hex characters. The same id goes to the report, the
        // request body, the callback and the metrics.
        String requestId = UUID.randomUUID().toString().replaceAll("-", "");
        String velmeraRequestId = adSlot.getVelmeRaRequestId();
        AdLoadMetrics metrics = new AdLoadMetrics(requestId);
        try {
            LogUtil2.info("loadAd adId : " + adSlot.getAdId() + ", adTypeEnum : " + adType.getCode());

            // A slot-specific URL wins; otherwise the host comes from SdkConfigManager's current
            // config.
            String url = !StringUtil.isEmpty(adSlot.getRequestUrl()) ? adSlot.getRequestUrl() : SdkConfigManager.getInstance().getConfig().getAdRqHost();
            //上报请求
            reportRequest(adType, adSlot.getAdId(), requestId, velmeraRequestId);

            String requestBody = RequestBuilder2.buildRequestBody(context, requestId, adSlot.getAdId(), adType);

            AdLoadCallback callback = new AdLoadCallback(requestId, adSlot, adType, listener, metrics);
            // Start is marked just before posting, so the measured time covers only the network
            // call.
            metrics.markRequestStart();
            AdxApi.postEncryptedBody(url, requestBody, callback);

        } catch (Throwable e) {
            LogUtil2.error(e);
            listener.onError(e.getMessage(), metrics);
        }
    }

    /**
     * Returns null for a null type or an unlisted one; for example, SPLASH maps to APPOPEN.
     */
    public static VelmeraAdFormat toAdFormat(AdType adType) {
        if (adType == null) {
            return null;
        }
        switch (adType) {
            case SPLASH:
                return VelmeraAdFormat.APPOPEN;
            case INTER:
                return VelmeraAdFormat.INTERSTITIAL;
            case REWARD:
                return VelmeraAdFormat.REWARDED;
            case BANNER:
                return VelmeraAdFormat.BANNER;
            case NATIVE:
                return VelmeraAdFormat.NATIVE;
            default:
                return null;
        }
    }

    public void loadNativeAd(Context context, AdSlot adSlot, NativeAdLoadListener listener) {
        loadAd(context, adSlot, AdType.NATIVE, listener);
    }

    public void loadSplashAd(Context context, AdSlot adSlot, NativeAdLoadListener listener) {
        loadAd(context, adSlot, AdType.SPLASH, listener);
    }

    public void loadInterstitialAd(Context context, AdSlot adSlot, NativeAdLoadListener listener) {
        loadAd(context, adSlot, AdType.INTER, listener);
    }

    /**
     * here banner ad request add
     */
    public void loadBannerAd(Context context, AdSlot adSlot, NativeAdLoadListener listener) {
        loadAd(context, adSlot, AdType.BANNER, listener);
    }

    /**
     * 加载激励广告
     *
     * @param adSlot   广告参数信息
     * @param listener 广告加载监听
     */
    public void loadRewardAd(Activity activity, AdSlot adSlot, NativeAdLoadListener listener) {
        // The only loader that takes an Activity, which is passed on as the Context.
        loadAd(activity, adSlot, AdType.REWARD, listener);
    }

}
