/*
 * Puts one self-served ad into an AdFrameLayout. It reads the style and ad positions from
 * NormalAdParams, fetches a matching ad through QDTCUtils, then empties and shows the container.
 * It then builds the view for that style, or for style 3 opens an interstitial dialog instead.
 * Last, it adds a dislike control when the ad is closable and a random key is set. Callers reach
 * it through a single lazily created instance.
 */
package com.rennolia.cuttadon.sdk.self;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.app.utils.QDTCUtils;
import com.rennolia.cuttadon.sdk.ad_utils.SdkChaPingAdUtil;
import com.rennolia.cuttadon.sdk.self.view.SelfBannerAdView;
import com.rennolia.cuttadon.sdk.self.view.SelfSWXTAdView;
import com.rennolia.cuttadon.sdk.self.view.SelfZTYW_BIG_AdView;
import com.rennolia.cuttadon.sdk.self.view.SelfZTYW_SMALL_AdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.yyxk.xlog.KLog;

/**
 * 展示自家广告
 */
public class SelfNewAdTools {
    
    
    /*内部类单例模式*/
    private SelfNewAdTools() {
    }
    
    
    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call; JVM
     * class initialization makes that creation happen once even across threads.
     */
    private static class SingletonInstance {
        private static final SelfNewAdTools INSTANCE = new SelfNewAdTools();
    }
    
    
    public static SelfNewAdTools getInstance() {
        return SelfNewAdTools.SingletonInstance.INSTANCE;
    }
    
    /**
     * 加载自有广告数据
     */
    public void loadSelfNewSdkAdData(Context mContext, NormalAdParams params, AdFrameLayout adFrameLayout) {
        if (params == null || mContext == null || adFrameLayout == null) return;
        BaseAd baseAd = params.getBaseAd();
        if (baseAd == null) return;
        int adStyle = baseAd.getStyle();//自有广告样式
        // A style of zero or below means no self ad, so it returns before the container is
        // touched.
        if (adStyle <= 0) return;
        boolean showDislike = false;
        String stochasticKey = params.getStochasticKey();//随机广告key
        String[] selfAdPosition = params.getSelfAdPosition();//获取自有广告位数组
        // With no configured positions it falls back to a two-entry array, the random key first
        // and then the plain ad position.
        if (selfAdPosition == null || selfAdPosition.length <= 0) {
            selfAdPosition = new String[]{stochasticKey, params.getAdPosition()};
        }
        for (String s : selfAdPosition) {
            KLog.e("值是：" + s);
        }
        //按广告位和样式取广告数据
        NewApiAd apiAd = QDTCUtils.getNewApiAdData(selfAdPosition, adStyle);
        if (apiAd == null) {
            KLog.e(adStyle + " apiAd对象是空");
            return;
        }
        KLog.e(adStyle + " apiAd:" + apiAd.toString());
        // Clearing happens once an ad is found and before the style switch. So style 3, which adds
        // nothing here, and unlisted styles such as 6 still leave the container empty but visible.
        if (adFrameLayout.getChildCount() > 0) {
            adFrameLayout.removeAllViews();
        }
        if (adFrameLayout.getVisibility() != View.VISIBLE) {
            adFrameLayout.setVisibility(View.VISIBLE);
        }
        //广告可关闭且是随机广告位时才显示不喜欢的按钮
        if (apiAd.getIs_close() == 1 && !TextUtils.isEmpty(stochasticKey)) {
            showDislike = true;
        }
        
        switch (adStyle) {
            case 2:
                SelfBannerAdView selfBannerAdView = new SelfBannerAdView(mContext);
                selfBannerAdView.setBottomAdData(apiAd, params.isSpecialAdPosition());
                adFrameLayout.addView(selfBannerAdView);
                break;
            case 3:
                //插屏广告弹出框
                SdkChaPingAdUtil.showSelfChapingAdDialog(mContext, apiAd);
                break;
            case 4:
                SelfZTYW_BIG_AdView selfZTYW_BIG_AdView = new SelfZTYW_BIG_AdView(mContext);
                selfZTYW_BIG_AdView.bindData(apiAd);
                adFrameLayout.addView(selfZTYW_BIG_AdView);
                break;
            case 5:
                SelfSWXTAdView selfSWXTAdView = new SelfSWXTAdView(mContext);
                selfSWXTAdView.setEndAdData(apiAd);
                adFrameLayout.addView(selfSWXTAdView);
                break;
            case 7:
                SelfZTYW_SMALL_AdView small_adView = new SelfZTYW_SMALL_AdView(mContext);
                small_adView.setBottomAdData(apiAd);
                adFrameLayout.addView(small_adView);
                break;
        }
        // This is set after the switch, so it applies to the container for every style, including
        // 3, where the ad itself is shown in a dialog.
        if (showDislike) {
            adFrameLayout.setDislikeImagview(stochasticKey);
        }
    }
}
