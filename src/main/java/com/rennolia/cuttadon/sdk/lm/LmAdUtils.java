/*
 * Turns an ad slot's position and display style into an ad unit id, stores that id on the params
 * and loads either a banner or a native feed ad into the given AdFrameLayout. loadLmAdData is the
 * public entry: it stops silently on incomplete input, picks the id, then sends styles 1 and 13 to
 * loadBannerAd and every other nonzero style to loadFeedAd. On a successful load, both loaders
 * destroy a TTNativeExpressAd left in the frame's tag, make the frame visible, record a save time
 * under the params' stochastic key, replace the frame's children with the new view and store that
 * view as the tag. On failure the SDK's error message and code are handed to the frame through
 * setErrorInfo.
 */
package com.rennolia.cuttadon.sdk.lm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraBannerListener;
import com.velmera.media.VelmeraError;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.media.ad.VelmeraNativeLoader;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeOverseas.NativeVelmeraLoadListener;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.lm.view.LmFeedAdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yyxk.xlog.KLog;

/**
 * Inherits the platform key "lm" from LmBaseAdUtil; callers reach it only through getInstance,
 * since the constructor is private.
 */
public class LmAdUtils extends LmBaseAdUtil {
    public final static String TAG = LmAdUtils.class.getCanonicalName();


    /**
     * The holder-class idiom builds INSTANCE on the first call, and JVM class initialisation makes
     * sure exactly one instance exists even when threads race.
     */
    public static LmAdUtils getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final LmAdUtils INSTANCE = new LmAdUtils();
    }
    private LmAdUtils() {
    }
    /**
     * Needs non-null context and params, a BaseAd with nonzero style and non-empty platform, and a
     * non-empty position; any missing piece ends the call with nothing loaded and nothing
     * reported.
     */
    public void loadLmAdData(Context context, NormalAdParams params, AdFrameLayout frameLayout){
        if(params==null||context==null){
            return;
        }
        BaseAd baseAd = params.getBaseAd();
        if (baseAd == null) {
            return;
        }
        // Style 0 means no ad for this slot; the nonzero value drives both the id choice below and
        // the banner-or-feed dispatch.
        int style = baseAd.getStyle();
        if (style == 0) {
            return;
        }
        // The platform string is only checked for emptiness here and plays no part in choosing the
        // id.
        String platform = baseAd.getPlatform();
        if(TextUtils.isEmpty(platform)){
            return;
        }
        String adPosition = params.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
          return;
        }
        String lmCodeId = null;
        KLog.e("adPosition:" + adPosition + " style: " + style);
        // The position picks a key for AdPlatformUtil.getLmCodeId, refined by style for list and
        // reading slots; for example "csj_new_position_lists" with style 2 gives the "info_big"
        // key, style 13 gives "banner", and style 5 falls to "info_small".
        switch (adPosition){
            case "csj_new_position_shelf":
                lmCodeId = AdPlatformUtil.getLmCodeId("banner");
                break;
            case "csj_new_position_book_city":
            case "csj_new_position_lists":

                switch (style) {
                    case 2:
                        lmCodeId = AdPlatformUtil.getLmCodeId("info_big");
                        break;
                    case 3:
                    case 13:
                        lmCodeId = AdPlatformUtil.getLmCodeId("banner");
                        break;
                    default:
                        lmCodeId = AdPlatformUtil.getLmCodeId("info_small");
                        break;
                }

                break;
            case "csj_new_position_read_bottom":
            case "csj_new_position_read_bottom_comics":
                lmCodeId = AdPlatformUtil.getLmCodeId("read_banner");
                 break;

            case "csj_new_position_read_end":
            case "csj_new_position_read_page":
            case "csj_new_position_read_page_comics":
                switch (style) {
                    case 2:
                        lmCodeId = AdPlatformUtil.getLmCodeId("read_big");
                        break;
                    default:
                        lmCodeId = AdPlatformUtil.getLmCodeId("read_small");
                        break;
                }
                break;
            // An unknown position leaves lmCodeId null, which the emptiness check below turns into
            // a logged early return.
            default:
                break;
        }
        if (TextUtils.isEmpty(lmCodeId)) {
            KLog.e(adPosition + " 位置上的广告位id是空的");
            return;
        }
        KLog.e("lm-ad========:" + adPosition + " 位置上的广告位id=" + lmCodeId+"  style="+style);
        // The chosen id is written into the caller's params, and both loaders read it back through
        // getAdUnitId, so this must happen before dispatch.
        params.setAdUnitId(lmCodeId);
        // Dispatch depends on style alone, not position: style 3 gets the banner id on list slots
        // yet is loaded through loadFeedAd, while style 13 gets the banner id and also the banner
        // loader.
        switch (style) {
            case 1:
            case 13:
                loadBannerAd(context, params, frameLayout);
                break;
            default:
                loadFeedAd(context, params, frameLayout, style);
                break;
        }
    }
    /**
     * Repeats loadLmAdData's position-and-style mapping but always loads a feed ad whatever the
     * style; params must be non-null, as getAdPosition is called before any check.
     */
    private void getFeedAdCodeId(Context context, NormalAdParams params, AdFrameLayout frameLayout, int style){
        String adPosition = params.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
            return;
        }
        String lmCodeId = null;
        switch (adPosition){
            case "csj_new_position_book_city":
            case "csj_new_position_lists":
                switch (style) {
                    case 2:
                        lmCodeId = AdPlatformUtil.getLmCodeId("info_big");
                        break;
                    case 3:
                    case 13:
                        lmCodeId = AdPlatformUtil.getLmCodeId("banner");
                        break;
                    default:
                        lmCodeId = AdPlatformUtil.getLmCodeId("info_small");
                        break;
                }

                break;

            case "csj_new_position_read_end":
            case "csj_new_position_read_page":
            case "csj_new_position_read_page_comics":
                switch (style) {
                    case 2:
                        lmCodeId = AdPlatformUtil.getLmCodeId("read_big");
                        break;
                    default:
                        lmCodeId = AdPlatformUtil.getLmCodeId("read_small");
                        break;
                }
                break;
            case "csj_new_position_read_bottom":
            case "csj_new_position_read_bottom_comics":
                lmCodeId = AdPlatformUtil.getLmCodeId("read_banner");
                break;
            case "csj_new_position_shelf":
                lmCodeId = AdPlatformUtil.getLmCodeId("banner");
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(lmCodeId)) {
            KLog.e(adPosition + " 位置上的广告位id是空的");
            return;
        }
        KLog.e(adPosition + " 位置上的广告位id为：" + lmCodeId);
        params.setAdUnitId(lmCodeId);
        loadFeedAd(context, params, frameLayout, style);
    }
    /**
     * Uses the "banner" key whatever the position, so the position only has to be non-empty and
     * appears in the log.
     */
    private void getBannerAdCodeId(Context context, NormalAdParams params, AdFrameLayout frameLayout) {
        String adPosition = params.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
            return;
        }
        String lmCodeId = AdPlatformUtil.getLmCodeId("banner");
        if (TextUtils.isEmpty(lmCodeId)) {
            KLog.e(adPosition + " 位置上的广告位id是空的");
            return;
        }
        KLog.e(adPosition + " 位置上的广告位id为：" + lmCodeId);
        params.setAdUnitId(lmCodeId);
        loadBannerAd(context, params, frameLayout);
    }

    /**
     * The context is passed straight to the SDK loader without a null check here; params must
     * already carry a unit id, which loadLmAdData sets.
     */
    private void loadFeedAd(Context context, NormalAdParams params, AdFrameLayout frameLayout, int style) {
        if (params == null || frameLayout == null) {
            KLog.e(TAG, "上下文对象为空");
            return;
        }
        String adPosition = params.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
            KLog.e(TAG, "广告位置为空");
            return;
        }
        String adUnitId = params.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            KLog.e(TAG, "广告位id为空");
            return;
        }
        // The callbacks capture params, frameLayout and style from this call, so the result always
        // goes into the frame given at request time.
        VelmeraNativeLoader velmeraNativeLoader = new VelmeraNativeLoader(context, adUnitId, new NativeVelmeraLoadListener() {
            @Override
            public void onNativeAdLoaded(VelmeraNativeAd velmeraNativeAd) {
                if (velmeraNativeAd != null) {
                    // Only a TTNativeExpressAd left in the tag is destroyed; a previous
                    // LmFeedAdView or VelmeraBannerView tag is just overwritten later.
                    Object tag = frameLayout.getTag();
                    if (tag instanceof TTNativeExpressAd) {
                        KLog.e("信息流destory: " + tag.hashCode());
                        ((TTNativeExpressAd) tag).destroy();
                    }
                    if (frameLayout.getVisibility() != View.VISIBLE) {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                    // One stochastic key ties the save time, the dislike reset and the frame's
                    // dislike control to the same slot.
                    String stochasticKey = params.getStochasticKey();
                    AdTimeUtils.setSaveTime(stochasticKey);
                    velmeraNativeAd.setEventListener(new VelmeraNativeEventListener() {
                        @Override
                        public void onImpression(VelmeraNativeAdView velmeraNativeAdView, VelmeraAdInfo velmeraAdInfo) {
                            KLog.e(" flow 渲染成功");
                            try {
                                // Video playback starts on first impression; any exception is
                                // swallowed so the SDK callback itself never throws.
                                velmeraNativeAd.startVideo();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAdClose(VelmeraNativeAdView velmeraNativeAdView) {
                        }

                        @Override
                        public void onNativeAdClick(VelmeraNativeAdView velmeraNativeAdView, VelmeraAdInfo velmeraAdInfo) {

                        }
                    });
                    // 不感兴趣时清空广告位
                    velmeraNativeAd.setDislikeCallbackListener(velmeraAdInfo -> {
                        // Disliking resets the slot's save time to 0 and empties the frame, but
                        // leaves the tag and visibility as they were.
                        AdTimeUtils.setSaveTime(stochasticKey, 0L);
                        frameLayout.removeAllViews();
                    });

                    // The style is passed on so the view can lay out the ad, for example the big
                    // layout for style 2.
                    LmFeedAdView lmFeedAdView = new LmFeedAdView(context);
                    lmFeedAdView.setFeedData(velmeraNativeAd,style);
                    // Old children are cleared as on the banner path, so a reused slot holds
                    // only this ad.
                    frameLayout.removeAllViews();
                    frameLayout.addView(lmFeedAdView);
                    // The tag now holds the LmFeedAdView, not a TTNativeExpressAd, so the next
                    // load's destroy check skips it.
                    frameLayout.setTag(lmFeedAdView);
                    // Gives the frame the same key used for the save time, linking its dislike
                    // control to this slot.
                    frameLayout.setDislikeImagview(stochasticKey);
                    KLog.e("信息流加载成功：frameLayout--->>> " + frameLayout.hashCode()+" key--->>>"+stochasticKey+" VelmeraNativeAd--->>> "+velmeraNativeAd.hashCode());
                } else {
                    KLog.e("广告返回为空");
                }

            }

            @Override
            public void onNativeAdLoadFail(VelmeraError velmeraError) {
                // The restart flag is read only for the log; the frame gets the error message and
                // code whatever its value.
                boolean fail = params.isFailRestart();
                KLog.e("onError:" + velmeraError.getCode() + " msg: " + velmeraError.getMessage() + " 是否需要弹窗重启：" + fail);
                frameLayout.setErrorInfo(velmeraError.getMessage(), velmeraError.getCode());
            }
        });
        //开始加载广告
        velmeraNativeLoader.loadAd();
    }
    // 横幅广告
    private void loadBannerAd(Context context, NormalAdParams params, AdFrameLayout frameLayout) {
        if (params == null || frameLayout == null) {
            KLog.e(TAG, "上下文对象为空");
            return;
        }
        String adPosition = params.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
            KLog.e(TAG, "广告位置为空");
            return;
        }
        String adUnitId = params.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            KLog.e(TAG, "广告位id为空");
            return;
        }
        // The banner view is created up front but added to the frame only in onBannerLoad, so a
        // failed load leaves the frame's existing children in place.
        VelmeraBannerView bannerAdView = new VelmeraBannerView(context);
        bannerAdView.setUnitId(adUnitId);
        VelmeraBannerListener bannerAdListener = new VelmeraBannerListener() {
            /**
             * 广告加载成功
             * @param velmeraAdInfo 广告相关信息
             */
            @Override
            public void onBannerLoad(VelmeraAdInfo velmeraAdInfo) {
                // 广告加载成功，开始广告展示
                KLog.e("onNativeExpressAdLoad");
                Object tag = frameLayout.getTag();
                if (tag instanceof TTNativeExpressAd) {
                    KLog.e("banner destory: " + tag.hashCode());
                    ((TTNativeExpressAd) tag).destroy();
                }

                if (frameLayout.getVisibility() != View.VISIBLE) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
                String key = params.getStochasticKey();
                // Records the save time under the slot's key, as the feed path does on success.
                AdTimeUtils.setSaveTime(key);
                // Clearing first means a reused frame holds only this banner, and the tag points
                // at it for later loads.
                frameLayout.removeAllViews();
                frameLayout.setTag(bannerAdView);
                frameLayout.addView(bannerAdView);
            }

            /**
             * 广告加载失败
             * @param adUnitId 广告位id
             * @param velmeraError 失败信息
             */
            @Override
            public void onBannerFail(String adUnitId, VelmeraError velmeraError) {
                KLog.e("onError");
                boolean fail = params.isFailRestart();
                KLog.e("onError:" + velmeraError.getCode() + " msg: " + velmeraError.getMessage() + " 是否需要弹窗重启：" + fail);
                // As on the feed path, the frame receives the error message and code for display
                // or retry handling.
                frameLayout.setErrorInfo(velmeraError.getMessage(), velmeraError.getCode());

            }

            @Override
            public void onBannerClose(VelmeraAdInfo velmeraAdInfo) {
                // Closing destroys the banner view, but it stays attached to the frame and remains
                // its tag.
                bannerAdView.destroy();
            }
            /**
             * 广告展示
             */
            @Override
            public void onBannerShow(VelmeraAdInfo velmeraAdInfo) {
            }

            /**
             * 广告被点击
             */
            @Override
            public void onBannerClicked(VelmeraAdInfo velmeraAdInfo) {
            }
        };
        // The listener has to be registered before loadAd runs so that no load result arrives
        // without a handler.
        bannerAdView.setBannerAdListener(bannerAdListener);
        // 加载广告
        bannerAdView.loadAd();
    }
}
