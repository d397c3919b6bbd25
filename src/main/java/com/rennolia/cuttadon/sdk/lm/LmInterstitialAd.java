/*
 * Loads an interstitial for a given unit id and shows it as soon as it arrives, reporting results
 * through RewardAdListener helpers inherited from the base class. loadAd builds a RewardAdParam,
 * stops early when contextIsNull reports true, shows a loading indicator only when a listener is
 * given, then registers the SDK listener and starts the load. Load and display failures both copy
 * the SDK error into that param and go through onRewardAdLoadFail. Hiding the ad calls
 * setRewardDataWithAdClose and, when there is a listener and the network is up, shows a success
 * message.
 */
package com.rennolia.cuttadon.sdk.lm;

import android.content.Context;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.VelmeraListener;
import com.velmera.media.ad.VelmeraInterstitial;
import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;
import com.yyxk.xlog.KLog;

public class LmInterstitialAd extends LmBaseAdUtil {
    private static final String TAG = "com.rennolia.cuttadon.sdk.lm.LmInterstitialAd";


    private static class SingletonInstance {
        private static final LmInterstitialAd INSTANCE = new LmInterstitialAd();
    }

    /**
     * The holder-class idiom creates the single instance on first use, in a way that holds across
     * threads.
     */
    public static LmInterstitialAd getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private LmInterstitialAd() {
    }

    /**
     * 插屏
     */
    public void loadAd(final Context context, String mAdCodeId, final String adPosition, final RewardAdListener adListener) {
        // One param object serves the whole request, so a display failure overwrites any error
        // fields set earlier.
        RewardAdParam param = new RewardAdParam(adPosition, mAdCodeId);
        // When the base check returns true, loading stops before any indicator or SDK object is
        // created.
        if (super.contextIsNull(context, adListener, param)) {
            return;
        }
        // Without a listener no indicator is shown; onAdLoad hides it once the ad arrives.
        if (adListener != null) {
            showRewardLoading(context);
        }

        VelmeraInterstitial interstitialAd = new VelmeraInterstitial(mAdCodeId);
        interstitialAd.setAdListener(new VelmeraListener() {
            @Override
            public void onAdLoad(VelmeraAdInfo velmeraAdInfo) {
                // 展示广告
                KLog.i("VelmeraAd", "插屏广告加载完成，ecpm: " + velmeraAdInfo.getPrice());
                // The ad is shown at once from the load callback, with no separate show step for
                // callers.
                hideReweardLoading(context);
                if (interstitialAd != null) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdLoadFail(String adUnitId, VelmeraError velmeraError) {
                KLog.i("VelmeraAd", "插屏广告加载失败：" + velmeraError.getMessage());
                // Load failures carry the SDK message and code into the param before the shared
                // failure handler runs.
                param.setErrorMsg(velmeraError.getMessage());
                param.setErrorCode(velmeraError.getCode());
                onRewardAdLoadFail(context, adListener, param);
            }

            @Override
            public void onAdDisplayed(VelmeraAdInfo velmeraAdInfo) {
                KLog.i("VelmeraAd", "插屏广告展示成功");
            }

            @Override
            public void onAdDisplayedFailed(VelmeraAdInfo velmeraAdInfo, VelmeraError velmeraError) {
                KLog.i("VelmeraAd", "插屏广告展示失败，error: " + velmeraError.getMessage());
                // A failure to display is reported through the same handler as a load failure, so
                // callers cannot tell the two apart.
                param.setErrorMsg(velmeraError.getMessage());
                param.setErrorCode(velmeraError.getCode());
                onRewardAdLoadFail(context, adListener, param);
            }


            @Override
            public void onAdHidden(VelmeraAdInfo velmeraAdInfo) {
                // Reward data is set on every close, even without a listener; the message below
                // needs both a listener and a network connection.
                setRewardDataWithAdClose(adListener, adPosition, context);
                if (adListener != null)
                    if (netWorkAvliable()) {
                        showOkMsg("恭喜您免广告成功，请返回继续阅读！");
                    }
            }

            @Override
            public void onAdClicked(VelmeraAdInfo velmeraAdInfo) {
                KLog.i("VelmeraAd", "插屏广告触发点击");
            }
        });
        interstitialAd.loadAd();
    }
}
