/*
 * Loads one Ks interstitial ad, caches it, and shows it later on demand, forwarding SDK events to
 * the mediation listener. loadInterstitialAd must run first. It stores the ad unit id in mSpaceId
 * and the bidding flag, and then requestInterstitialAd clears any cached ad and builds the scene
 * from that id. The first ad of a successful load is kept in mKsInterstitialAd, which isReady,
 * showInterstitialAd and onBidingCallback all read and destroy clears. Each show attaches a new
 * interaction listener, so the hidden-once flag starts fresh for every show.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public class KSInterstitialAdapter extends KSBaseAdapter implements VelmeraInterstitialAdapter {

    public KSInterstitialAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Cleared at the start of every request, so isReady is false from that point until the new
     * load delivers an ad.
     */
    private KsInterstitialAd mKsInterstitialAd;


    /**
     * Reads mSpaceId, so that field must already be set. A null or non-numeric id makes
     * Long.parseLong throw before the SDK is asked for an ad.
     */
    public void requestInterstitialAd(final VelmeraInterstitialAdapterListener listener) {
        this.mKsInterstitialAd = null;
        // The scene carries only the ad unit id, with no size or ad count.
        final KsScene.Builder builder = new KsScene.Builder(Long.parseLong(mSpaceId));
        final KsScene scene = builder.build();
        KsLoadManager.InterstitialAdListener insertAdListener = new KsLoadManager.InterstitialAdListener() {
            public void onError(final int code, final String msg) {
                log("requestInterstitialAd");
                log(" AXSDK requestInterstitialAd onError code:" + code + " message:" + msg + " spaceId:" + mSpaceId);
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(code, msg));
            }

            // Only logged; the adapter takes no action on this count.
            public void onRequestResult(final int onRequestResultnumber) {
                log("onRequestResultnumber " + onRequestResultnumber);
            }

            public void onInterstitialAdLoad(final List<KsInterstitialAd> list) {
                try {
                    // A null or empty list leaves mKsInterstitialAd null and reports a load failure
                    // to the listener.
                    if (list == null || list.isEmpty()) {
                        listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(0, "no ad returned"));
                        return;
                    }
                    // Only the first ad of the list is kept; any others are dropped.
                    KSInterstitialAdapter.this.mKsInterstitialAd = list.get(0);
                    log("onInterstitialAdLoad");
                    if (KSInterstitialAdapter.this.mKsInterstitialAd != null) {
                        int originECPM = KSInterstitialAdapter.this.mKsInterstitialAd.getECPM();
                        Bundle extraInfo = new Bundle();
                        // The SDK's int eCPM is widened to a double and reported as revenue in
                        // CNY.
                        extraInfo.putDouble("revenue", originECPM);//设置ecpm
                        extraInfo.putString("currency", "CNY");
                        listener.onInterstitialAdLoaded(extraInfo, mKsInterstitialAd);
                    }
                } catch (Exception e) {
                    System.err.print(e.getMessage());
                }
            }
        };
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, insertAdListener);
    }



    @Override
    public void loadInterstitialAd(VelmeraPlatformParams adapterParam, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Both values must be stored before requestInterstitialAd, which parses mSpaceId.
        this.mSpaceId = adapterParam.adUnitId();
        isBidding = adapterParam.isBiddingAd();
        // The listener passed here receives the load result; show events go to the listener passed
        // to showInterstitialAd.
        this.requestInterstitialAd(listener);
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams adapterParam, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Without a cached ad, the SDK is not called and the listener gets a display failure with
        // code 0.
        if (this.mKsInterstitialAd != null) {
            // Setting the listener on every show replaces the previous one, so SDK events reach
            // the listener given to the latest call.
            this.mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                public void onAdClicked() {
                    KSInterstitialAdapter.this.log("Ks插屏广告点击");
                    listener.onInterstitialAdClicked(null);
                }

                public void onAdShow() {
                    KSInterstitialAdapter.this.log("Ks 插屏广告曝光");
                    listener.onInterstitialAdDisplayed(null);
                }

                // Close, page dismiss and skip all map to onInterstitialAdHidden, which is sent
                // at most once per show.
                private boolean mHiddenSent;

                private void notifyHidden() {
                    if (!mHiddenSent) {
                        mHiddenSent = true;
                        listener.onInterstitialAdHidden(null);
                    }
                }

                public void onAdClosed() {
                    KSInterstitialAdapter.this.log("Ks 用户点击插屏关闭按钮");
                    notifyHidden();
                }

                public void onPageDismiss() {
                    KSInterstitialAdapter.this.log("Ks 插屏广告关闭");
                    notifyHidden();
                }

                public void onVideoPlayError(final int code, final int extra) {
                    KSInterstitialAdapter.this.log("Ks 插屏广告播放出错");
                    // The SDK's two error ints are passed through unchanged as the code and extra
                    // of the adapter error.
                    listener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(code, extra));
                }

                public void onVideoPlayEnd() {
                    KSInterstitialAdapter.this.log("Ks 插屏广告播放完成");
                }

                public void onVideoPlayStart() {
                    KSInterstitialAdapter.this.log("Ks 插屏广告播放开始");
                }

                public void onSkippedAd() {
                    KSInterstitialAdapter.this.log("Ks 插屏广告播放跳过");
                    notifyHidden();
                }
            });
            // The interstitial is shown with a default play configuration.
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
            this.mKsInterstitialAd.showInterstitialAd(activity, config);
        } else {
            listener.onInterstitialAdDisplayFailed(null, new VelmeraAdapterError(0, "暂无可用插屏广告，请等待缓存加载或者重新刷新"));
        }
    }

    @Override
    public void destroy() {
        // Dropping the cached ad makes isReady false. A later show then reports a display failure
        // until a new load succeeds.
        mKsInterstitialAd = null;
    }


    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        super.onBidingCallback(isWin, velmeRaLossInfo);
        if (mKsInterstitialAd != null){
            long myPrice = mKsInterstitialAd.getECPM();
            if (isWin) {
                mKsInterstitialAd.setBidEcpm(myPrice,(long) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 0.95));
            }else {
                AdExposureFailedReason reason=new AdExposureFailedReason();
                // The cast to int truncates any fractional price toward zero.
                reason.setWinEcpm((int) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 1.5));
                reason.setAdnType(2);
                if (velmeRaLossInfo != null && velmeRaLossInfo.winPlatform != null){
                    if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.GDT){
                        reason.setAdnName("guangdiantong");
                    }else if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.KS){
                        reason.setAdnName("chuanshanjia");
                    }else {
                        reason.setAdnName("other");
                    }
                }else {
                    reason.setAdnName("guangdiantong");
                }
                mKsInterstitialAd.reportAdExposureFailed(2,reason);
            }
        }
    }

    @Override
    public boolean isReady() {
        return this.mKsInterstitialAd != null;
    }
}
