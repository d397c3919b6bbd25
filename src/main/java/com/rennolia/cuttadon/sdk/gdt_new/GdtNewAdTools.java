/*
 * Loads one GDT self-rendered feed ad for a slot and puts it into the slot's AdFrameLayout,
 * through one shared instance. loadGdtSdkAdData works out the unit id from position and style and
 * records it on the params. It then starts an asynchronous load whose listener either fills the
 * layout, stamps the show time under the stochastic key and attaches the dislike view, or reports
 * the failure to the layout. updateAdAction is static and does not depend on the loader.
 */
package com.rennolia.cuttadon.sdk.gdt_new;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.gdt_new.view.GdtFeedNativeBigAdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.yyxk.xlog.KLog;

import java.util.List;

/**
 * Loads GDT self-rendered feed ads into a slot (code ids from the ad config's gdt_new), and keeps
 * a GDT ad's action button text.
 */
public class GdtNewAdTools {

    private GdtNewAdTools() {
    }

    /**
     * The holder class is initialised only once, by the JVM, the first time getInstance reads it,
     * so the instance is created lazily.
     */
    private static class SingletonInstance {
        private static final GdtNewAdTools INSTANCE = new GdtNewAdTools();
    }

    public static GdtNewAdTools getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void loadGdtSdkAdData(Context context, NormalAdParams params, AdFrameLayout adFrameLayout) {
        // Missing inputs end the call silently, and no error is reported to the layout.
        if (context == null || params == null || adFrameLayout == null) {
            return;
        }
        BaseAd baseAd = params.getBaseAd();
        // A style of 0 loads nothing; otherwise the style goes into the code key below.
        if (baseAd == null || baseAd.getStyle() == 0) {
            return;
        }
        // The code key combines position and style, and the GDT config maps that key to the unit
        // id.
        String codeId = AdPlatformUtil.getGdtCodeId(AdPlatformUtil.getFeedCodeKey(params.getAdPosition(), baseAd.getStyle()));
        if (TextUtils.isEmpty(codeId)) {
            KLog.e(params.getAdPosition() + " 位置上的广告位id是空的");
            return;
        }
        params.setAdUnitId(codeId);
        // The key is read now so that the listener, which runs later, uses the key of this
        // request.
        String stochasticKey = params.getStochasticKey();
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result is reported to the layout as an error with code -1.
                if (ArtAppUtils.isEmpty(list)) {
                    adFrameLayout.setErrorInfo("加载成功，但是没有广告返回", -1);
                    return;
                }
                // Old content is removed before the ad view goes in, and only the first ad of the
                // list is used.
                adFrameLayout.removeAllViews();
                adFrameLayout.setVisibility(View.VISIBLE);
                GdtFeedNativeBigAdView adView = new GdtFeedNativeBigAdView(context);
                adView.setGdtNewFeedNativeData(list.get(0));
                adFrameLayout.addView(adView);
                // The show time is saved under the stochastic key only after the ad view has been
                // added.
                AdTimeUtils.setSaveTime(stochasticKey);
                adFrameLayout.setDislikeImagview(stochasticKey);
            }

            @Override
            public void onNoAD(AdError adError) {
                adFrameLayout.setErrorInfo(adError.getErrorMsg(), adError.getErrorCode());
            }
        });
        // Asks for one ad; the result arrives in the listener above.
        nativeUnifiedAD.loadData(1, null);
    }

    /**
     * The action button's text: "下载" for an app ad, else the ad's own button text ("浏览" when it
     * has none).
     */
    public static void updateAdAction(Button button, NativeUnifiedADData ad) {
        // With no button or no ad, nothing changes.
        if (button == null || ad == null) {
            return;
        }
        if (ad.isAppAd()) {
            button.setText("下载");
        } else {
            button.setText(TextUtils.isEmpty(ad.getButtonText()) ? "浏览" : ad.getButtonText());
        }
    }
}
