/*
 * Picks a Baidu code id from an app ad position and a style, then loads either a self-rendered
 * feed ad or a template ad into an AdFrameLayout. loadBaiduSdkAdData validates the params, maps
 * position and style to a key for AdPlatformUtil.getBaiduCodeId, and stores the id back into
 * NormalAdParams. It then dispatches on style to one of two private loaders. Both loaders check
 * the params again and request ads from a new BaiduNativeManager. On success they replace the
 * frame's children with the first ad. On an empty list, no-ad or failure they call
 * normalAdloadFail, optionally onAdErrorRestart, and set error info on the frame.
 */
package com.rennolia.cuttadon.sdk.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.api.entity.other.SdkErrorBean;
import com.rennolia.cuttadon.helper.ArtConstant;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.baidu.view.BaiduFeedNativeAdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.yyxk.xlog.KLog;

import java.util.List;

/**
 * Holds no per-load state: each load builds its own manager and listener, so loads into different
 * frames share nothing kept in this class.
 */
public class BaiduNewAdTools extends BaiduNewBaseAdUtil {

    public static final String TAG = BaiduNewAdTools.class.getName();

    private BaiduNewAdTools() {
    }

    // 单例模式
    private static class SingletonInstance {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily, with thread safety from JVM class initialization.
         */
        private static final BaiduNewAdTools INSTANCE = new BaiduNewAdTools();
    }

    /**
     * 获取BaiduNewAdTools单例对象
     *
     * @return BaiduNewAdTools
     */
    public static BaiduNewAdTools getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Returns silently on a null argument, a missing BaseAd, style 0 or an empty position. None of
     * these cases touches the frame or reports a failure.
     */
    public void loadBaiduSdkAdData(Context context,
                                   NormalAdParams adParams,
                                   AdFrameLayout adFrameLayout) {
        if (adParams == null || context == null || adFrameLayout == null) {
            return;
        }
        BaseAd baseAd = adParams.getBaseAd();
        if (baseAd == null) {
            return;
        }
        int style = baseAd.getStyle();
        if (style == 0) {
            return;
        }
        String adPosition = adParams.getAdPosition();
        if (TextUtils.isEmpty(adPosition)) {
            return;
        }
        KLog.e("adPosition:" + adPosition + " style: " + style);
        //获取baidu信息流广告id
        String baiduCodeId = null;
        // Each position selects a key for AdPlatformUtil.getBaiduCodeId. For example, book city
        // with style 2 takes info_big, style 13 takes banner, and style 5 falls to info_small.
        // Unknown positions leave the id null.
        switch (adPosition) {
            // 书城
            case "csj_new_position_book_city":
            // 书单
            case "csj_new_position_lists":
                switch (style) {
                    case 2:
                        //大图
                        baiduCodeId = AdPlatformUtil.getBaiduCodeId("info_big");
                        break;
                    case 3:
                    case 13:
                        //轮播图
                        baiduCodeId = AdPlatformUtil.getBaiduCodeId("banner");
                        break;
                    default:
                        //小图
                        baiduCodeId = AdPlatformUtil.getBaiduCodeId("info_small");
                        break;
                }
                break;

            // 书架
            case "csj_new_position_shelf":
                //轮播图
                baiduCodeId = AdPlatformUtil.getBaiduCodeId("banner");
                break;

            // 阅读页 漫画阅读页 阅读尾页
            case "csj_new_position_read_page":
            case "csj_new_position_read_page_comics":
            case "csj_new_position_read_end":
                // On reading pages only style 2 gets read_big; every other style, including 10 to
                // 13, gets read_small.
                switch (style) {
                    case 2:
                        //大图
                        baiduCodeId = AdPlatformUtil.getBaiduCodeId("read_big");
                        break;
                    default:
                        //小图
                        baiduCodeId = AdPlatformUtil.getBaiduCodeId("read_small");
                        break;
                }
                break;
            // 漫画阅读底部
            case "csj_new_position_read_bottom_comics":
            // 小说阅读底部
            case "csj_new_position_read_bottom":
                //轮播图
                baiduCodeId = AdPlatformUtil.getBaiduCodeId("read_banner");
                break;
            default:
                break;
        }
        // A null or empty id, from an unknown position or an empty lookup, stops here with only a
        // log and no failure callback.
        if (TextUtils.isEmpty(baiduCodeId)) {
            KLog.e(adPosition + " 位置上的广告位id是空的");
            return;
        }

        // The id is written into params because both loaders read it back from there instead of
        // taking it as an argument.
        adParams.setAdUnitId(baiduCodeId);

        // Styles 10 to 13 go to the self-rendered path and all other non-zero styles to the
        // template path. Position and style choose independently, so a read page with style 11
        // loads the read_small id as a self-rendered ad.
        switch (style) {
            case 10:
            case 11:
            case 12:
            case 13:
                loadBaiduNativeExpressAd(context, style, adParams, adFrameLayout);
                break;
            default:
                loadBaiduExpressAd(context, style, adParams, adFrameLayout);
                break;
        }
    }

    /**
     * 自渲染样式
     */
    private void loadBaiduNativeExpressAd(final Context context,
                                          final int style,
                                          NormalAdParams params,
                                          final AdFrameLayout adFrameLayout) {
        // stochasticKey is checked only in the loaders, so a missing key aborts here after the id
        // has already been stored in params.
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
        String stochasticKey = params.getStochasticKey();
        if (TextUtils.isEmpty(stochasticKey)) {
            KLog.e(TAG, "stochasticKey为空");
            return;
        }
        // One manager per request, held only in this local, so results reach the code only through
        // the listener passed to loadFeedAd.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context, adUnitId);
        KLog.e("BaiduNewNativeUtils style：" + style + " adPosition: " + adPosition + " adUnitId: " + adUnitId);
        mBaiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A load that returns an empty list is handled like a failure with code -1 and a
                // fixed message, going through the same three steps as onNoAd.
                if (ArtAppUtils.isEmpty(list)) {
                    normalAdloadFail(context, -1, "加载成功，但是没有广告返回");
                    // Only when isFailRestart is set is the error also passed to onAdErrorRestart,
                    // as a SdkErrorBean carrying the code, message, position and unit id.
                    if (params.isFailRestart()) {
                        KLog.e("baidu书架顶部广告位");
                        onAdErrorRestart(context, new SdkErrorBean(-1, "加载成功，但是没有广告返回", adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                    }
                    if (adFrameLayout != null) {
                        adFrameLayout.setErrorInfo("加载成功，但是没有广告返回", -1);
                    }
                } else {
                    // Old children are removed so the frame holds just this ad. Only the first
                    // response is used; any further items are dropped.
                    if (adFrameLayout.getChildCount() > 0) {
                        adFrameLayout.removeAllViews();
                    }
                    NativeResponse adData = list.get(0);
                    if (adFrameLayout.getVisibility() != View.VISIBLE) {
                        adFrameLayout.setVisibility(View.VISIBLE);
                    }
                    BaiduFeedNativeAdView baiduFeedAdview = new BaiduFeedNativeAdView(context);
                    // The style is passed on to the view as well, so the same 10 to 13 value
                    // reaches BaiduFeedNativeAdView.
                    baiduFeedAdview.setNewFeedNativeData(adData, style);
                    adFrameLayout.addView(baiduFeedAdview);
                    // The dislike control is tied to stochasticKey after the ad view is attached.
                    adFrameLayout.setDislikeImagview(stochasticKey);
                }
            }

            @Override
            public void onNoAd(int code, String msg, NativeResponse nativeResponse) {
                // No-ad and failure run the same sequence, using the code and message from the
                // SDK.
                normalAdloadFail(context, code, msg);
                if (params.isFailRestart()) {
                    KLog.e("baidu书架顶部广告位");
                    onAdErrorRestart(context, new SdkErrorBean(code, msg, adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                }
                if (adFrameLayout != null) {
                    adFrameLayout.setErrorInfo(msg, code);
                }
            }

            @Override
            public void onNativeFail(int code, String msg, NativeResponse nativeResponse) {
                normalAdloadFail(context, code, msg);
                if (params.isFailRestart()) {
                    KLog.e("baidu书架顶部广告位");
                    onAdErrorRestart(context, new SdkErrorBean(code, msg, adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                }
                if (adFrameLayout != null) {
                    adFrameLayout.setErrorInfo(msg, code);
                }
            }

            // Landing-page close and video download events need no handling on this path.
            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }
        });
    }

    /**
     * 模板样式
     */
    private void loadBaiduExpressAd(Context context,
                                    final int style,
                                    NormalAdParams params,
                                    final AdFrameLayout adFrameLayout) {
        // Validation matches the self-rendered path. The request differs in calling loadExpressAd
        // and receiving ExpressResponse items, whose views come from the SDK.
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
        String stochasticKey = params.getStochasticKey();
        if (TextUtils.isEmpty(stochasticKey)) {
            KLog.e(TAG, "stochasticKey为空");
            return;
        }
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context, adUnitId);
        KLog.e("BaiduNewNativeUtils style：" + style + " adPosition: " + adPosition + " adUnitId: " + adUnitId);
        mBaiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (ArtAppUtils.isEmpty(list)) {
                    normalAdloadFail(context, -1, "加载成功，但是没有广告返回");
                    if (params.isFailRestart()) {
                        KLog.e("baidu书架顶部广告位");
                        onAdErrorRestart(context, new SdkErrorBean(-1, "加载成功，但是没有广告返回", adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                    }
                    if (adFrameLayout != null) {
                        adFrameLayout.setErrorInfo("加载成功，但是没有广告返回", -1);
                    }
                    // The return ends the empty-list case, so the rest of the method is the
                    // success branch.
                    return;
                }
                if (adFrameLayout.getChildCount() > 0) {
                    adFrameLayout.removeAllViews();
                }
                ExpressResponse ttad = list.get(0);
                // Only the first response is used. Its view is attached to the frame before
                // render() is called.
                View bannerView = ttad.getExpressAdView();
                if (adFrameLayout.getVisibility() != View.VISIBLE) {
                    adFrameLayout.setVisibility(View.VISIBLE);
                }
                adFrameLayout.addView(bannerView);
                adFrameLayout.setDislikeImagview(stochasticKey);
                // Stores a time under stochasticKey through AdTimeUtils after the view and dislike
                // control are set and before render.
                AdTimeUtils.setSaveTime(stochasticKey);
                ttad.render();
            }

            @Override
            public void onNoAd(int code, String msg, ExpressResponse expressResponse) {
                // No-ad and failure repeat the same reporting as the empty-list case, with the
                // SDK's code and message.
                normalAdloadFail(context, code, msg);
                if (params.isFailRestart()) {
                    KLog.e("baidu书架顶部广告位");
                    onAdErrorRestart(context, new SdkErrorBean(code, msg, adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                }
                if (adFrameLayout != null) {
                    adFrameLayout.setErrorInfo(msg, code);
                }
            }

            @Override
            public void onNativeFail(int code, String msg, ExpressResponse expressResponse) {
                normalAdloadFail(context, code, msg);
                if (params.isFailRestart()) {
                    KLog.e("baidu书架顶部广告位");
                    onAdErrorRestart(context, new SdkErrorBean(code, msg, adPosition, adUnitId), ArtConstant.GDT_APPID_ERROR_RESTART);
                }
                if (adFrameLayout != null) {
                    adFrameLayout.setErrorInfo(msg, code);
                }
            }

            // Landing-page close and video download events are ignored here as well.
            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

}
