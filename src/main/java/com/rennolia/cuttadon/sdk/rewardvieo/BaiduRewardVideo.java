/*
 * Loads a Baidu reward video and shows it as soon as it arrives. loadRewardAd stops early when the
 * base-class checks on the context or the ad unit report a problem, and shows a loading indicator
 * for non-preload requests. It then creates a RewardVideoAd whose anonymous listener forwards
 * reward, click and close events to the caller's RewardAdListener, and starts the load. On
 * onAdLoaded the same instance is shown, while SDK failures set an error code and message on the
 * parameter object and pass it to onRewardAdLoadFail.
 */
package com.rennolia.cuttadon.sdk.rewardvieo;

import android.content.Context;

import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.sdk.ad_utils.AllAdClickUtils;
import com.rennolia.cuttadon.sdk.baidu.BaiduNewBaseAdUtil;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.yyxk.xlog.KLog;

/**
 * 百度激励视频广告。
 */
public class BaiduRewardVideo extends BaiduNewBaseAdUtil {

    private RewardVideoAd rewardVideoAD;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, so every caller
     * shares one object and its rewardVideoAD field.
     */
    private static class SingletonInstance {
        private static final BaiduRewardVideo INSTANCE = new BaiduRewardVideo();
    }

    private BaiduRewardVideo() {
    }

    public static BaiduRewardVideo getInstance() {
        return BaiduRewardVideo.SingletonInstance.INSTANCE;
    }

    /**
     * 加载激励广告。
     *
     * @param activity          Context
     * @param pRewardAdParam    参数bean
     * @param pRewardAdListener 监听
     */
    public void loadRewardAd(final Context activity, RewardAdParam pRewardAdParam, final RewardAdListener pRewardAdListener) {
        // Read before the checks below and captured by the listener, so every callback reports
        // this same position.
        final String adPosition = pRewardAdParam.getAdPosition();
        if (contextIsNull(activity, pRewardAdListener, pRewardAdParam)) {
            return;
        }
        if (adUnitIdIsNull(activity, pRewardAdListener, pRewardAdParam)) {
            return;
        }
        String codeId = pRewardAdParam.getCodeId();
        // Preloads skip the loading indicator, but onAdLoaded still calls hideReweardLoading
        // either way.
        boolean preload = isPreload(pRewardAdParam.getLoadType());
        if (!preload) {
            showRewardLoading(activity);
        }
        MkApplication mkApplication = MkApplication.getAppContext();
        if (!mkApplication.isGdtInit()) {
            mkApplication.initGdtSdk();
        }
        // A one-element array lets the listener, built before the constructor returns, reach the
        // ad later; the slot stays null until that assignment completes.
        final RewardVideoAd[] loadedAd = new RewardVideoAd[1];
        loadedAd[0] = new RewardVideoAd(activity, codeId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
            }

            /**
             * 广告点击时调用。
             */
            @Override
            public void onAdClick() {
                AllAdClickUtils.clickAd();
            }

            /**
             * 激励视频成功播放达一定时长后，会调用到此接口，标识用户可以得到奖励了
             */
            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The reward is granted only when rewardVerify marks it as valid.
                if (rewardVerify) {
                    setRewardData(pRewardAdListener, adPosition, activity);
                }
            }

            /**
             * 激励视频中途点击跳过时调用。
             */
            @Override
            public void onAdSkip(float v) {

            }

            /**
             * 广告完整播放完毕时调用。
             */
            @Override
            public void playCompletion() {
            }


            /**
             * 广告播放结束关闭后调用。
             */
            @Override
            public void onAdClose(float playScale) {
                // Drops the shared reference once the user closes the ad, before notifying the
                // caller.
                if (rewardVideoAD != null) {
                    rewardVideoAD = null;
                }
                if (pRewardAdListener != null) {
                    pRewardAdListener.onRewardAdClose(adPosition);
                }
            }

            /**
             * 广告失败时调用。
             * @param message 广告失败详情原因，仅供参考
             */
            @Override
            public void onAdFailed(String message) {
                KLog.e("错误码详情：" + message);
                // Code 80017 marks a failure reported by the SDK, as opposed to the 80016 set in
                // onAdLoaded.
                pRewardAdParam.setErrorCode(80017);
                pRewardAdParam.setErrorMsg(message);
                onRewardAdLoadFail(activity, pRewardAdListener, pRewardAdParam);
            }

            @Override
            public void onVideoDownloadFailed() {
                // A download failure takes the same path, so the caller sees code 80017 with this
                // text as the message.
                onAdFailed("onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onAdLoaded() {
                // Shows the ad created by this load; null reports code 80016 instead.
                final RewardVideoAd ad = loadedAd[0];
                if (ad != null) {
                    ad.show();
                } else {
                    pRewardAdParam.setErrorMsg("数据异常，请重试！");
                    pRewardAdParam.setErrorCode(80016);
                    onRewardAdLoadFail(activity, pRewardAdListener, pRewardAdParam);
                }
                hideReweardLoading(activity);
            }


        });
        // Stored in the singleton field before the load starts, so that onAdClose can clear it.
        rewardVideoAD = loadedAd[0];
        // Built with no options set, so the request uses the builder's defaults.
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        loadedAd[0].setRequestParameters(requestParameters);
        loadedAd[0].load();
    }
}
