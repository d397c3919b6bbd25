/*
 * Loads a rewarded video ad from the Velmera SDK for one ad unit, then either shows it at once or
 * hands the loaded ad back for later display, depending on the load type. One shared instance is
 * reached through getInstance. loadRewardAd checks its inputs, tags the request with a fresh
 * random user id, attaches one listener and starts the load. Every later step happens in that
 * listener's callbacks, which report load, display, close, click and reward events to the caller's
 * RewardAdListener.
 */
package com.rennolia.cuttadon.sdk.rewardvieo;

import android.content.Context;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.VelmeraRewardListener;
import com.velmera.media.ad.VelmeraRewarded;
import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.sdk.ad_utils.AllAdClickUtils;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;
import com.rennolia.cuttadon.sdk.lm.LmBaseAdUtil;
import com.yyxk.xlog.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
 * 激励视频工具类
 * */
public class LmRewardVideo extends LmBaseAdUtil {

    /**
     * Private, so the holder's INSTANCE is the only object this class creates.
     */
    private LmRewardVideo() {
    }

    /**
     * The holder class loads on the first call, so the instance is built lazily, and JVM class
     * initialization runs that creation once even with concurrent callers.
     */
    public static LmRewardVideo getInstance() {
        return LmRewardVideo.SingletonInstance.INSTANCE;
    }

    public void loadRewardAd(final Context context, final RewardAdParam rewardAdParam, final RewardAdListener listener) {
        // Each check returns true when its input is unusable, and the method then stops before any
        // ad object is built.
        if (contextIsNull(context, listener, rewardAdParam)) return;
        if (adUnitIdIsNull(context, listener, rewardAdParam)) return;

        //激励视频广告id
        String codeId = rewardAdParam.getCodeId();
        // Final so the anonymous listener can pass it to the close and reward callbacks.
        final String adPosition = rewardAdParam.getAdPosition();
        KLog.e("form：" + rewardAdParam.getForm() + " 激励视频id：" + codeId);

        // Each call gets its own random id, sent to the SDK below as the custom userid for the
        // reward.
        String rewardedId = UUID.randomUUID().toString();
        KLog.e("获取随机用户id：" + rewardedId);
        // 初始化 Rewarded
        final VelmeraRewarded rewardedAd = new VelmeraRewarded(codeId);
        // 设置自定义参数（可选）
        Map<String, Object> localExtra = new HashMap<>();
        // 自定义激励回调用户唯一标识
        localExtra.put("userid", rewardedId);
        // 设置广告自定义参数（可选）
        rewardedAd.setLocalExtra(localExtra);

        final int loadType = rewardAdParam.getLoadType();
        // The loading indicator appears only for requests shown right after loading; preloads run
        // without it.
        if (!isPreload(loadType)) {
            showRewardLoading(context);
        }
        // 设置激励广告回调监听器
        rewardedAd.setAdListener(new VelmeraRewardListener() {
            Boolean isReward = false;

            @Override
            public void onAdLoad(VelmeraAdInfo info) {
                // 广告加载成功时回调
                hideReweardLoading(context);
                // A preloaded ad goes to the listener unshown, and the caller decides when to
                // display it; otherwise it is shown as soon as it loads.
                if (isPreload(loadType)) {
                    if (listener != null) {
                        listener.onRewardAdVideoCached(rewardedAd);
                    }
                } else {
                    hideReweardLoading(context);
                    rewardedAd.showAd();
                }
            }

            @Override
            public void onAdLoadFail(String unitId, VelmeraError error) {
                // 广告加载失败时回调
                KLog.i("VelmeraAd", "激励视频广告加载失败："+error.getMessage());
                KLog.e("错误码：" + error.getCode() + "详情：" + error.getMessage());
                // The error is copied onto the param first, so the shared failure handler can read
                // its code and message.
                rewardAdParam.setErrorMsg(error.getMessage());
                rewardAdParam.setErrorCode(error.getCode());
                onRewardAdLoadFail(context, listener, rewardAdParam);
            }

            @Override
            public void onAdDisplayed(VelmeraAdInfo info) {
                // 广告内容展示时回调
                KLog.i("VelmeraAd", "激励视频广告展示成功");

            }

            @Override
            public void onAdDisplayedFailed(VelmeraAdInfo info, VelmeraError error) {
                // 广告展示失败时回调
                KLog.i("VelmeraAd", "激励视频广告展示失败: "+ error.getMessage());
                KLog.e("错误码：" + error.getCode() + "详情：" + error.getMessage());
                // A display failure takes the same failure path as a load failure, so the caller
                // gets one kind of failure callback whichever stage failed.
                rewardAdParam.setErrorMsg(error.getMessage());
                rewardAdParam.setErrorCode(error.getCode());
                onRewardAdLoadFail(context, listener, rewardAdParam);
            }

            @Override
            public void onAdHidden(VelmeraAdInfo info) {
                // 激励视频广告关闭时回调
                KLog.i("VelmeraAd", "激励视频广告关闭");
                if (listener != null) {
                    // Passing adPosition lets the caller tell which placement was closed.
                    listener.onRewardAdClose(adPosition);
                }
            }

            @Override
            public void onAdClicked(VelmeraAdInfo info) {
                // 广告触发点击时回调
                KLog.i("VelmeraAd", "激励视频广告触发点击");
                AllAdClickUtils.clickAd();
            }

            @Override
            public void onUserReward(VelmeraAdInfo info) {
                // 激励视频广告领取奖励时回调
                KLog.i("VelmeraAd", "激励视频领取奖励");
                KLog.e("csj onRewardVerify");
                // The reward is delivered before the loading indicator is hidden.
                setRewardData(listener, adPosition, context);
                isReward = true;
                hideReweardLoading(context);
            }

        });
        // The listener is attached before this call, so the callbacks from this load reach it.
        rewardedAd.loadAd();
    }

    private static class SingletonInstance {
        private static final LmRewardVideo INSTANCE = new LmRewardVideo();
    }
}
