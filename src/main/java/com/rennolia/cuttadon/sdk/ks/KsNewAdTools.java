/*
 * Loads one KS self-rendered feed ad for a slot into its AdFrameLayout, through one lazily created
 * instance. The unit id is worked out from position and style, checked to be digits only, stored
 * on the params and turned into a KsScene that asks for one ad. The load listener either fills the
 * layout and stamps the show time under the stochastic key, or passes the SDK error to the layout.
 */
package com.rennolia.cuttadon.sdk.ks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.ks.view.KsFeedNativeLtrAdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.yyxk.xlog.KLog;

import java.util.List;

/**
 * Loads KS self-rendered feed ads into a slot (code ids from the ad config's ks, numeric).
 */
public class KsNewAdTools extends KsBaseAdUtil {

    private KsNewAdTools() {
    }

    private static class SingletonInstance {
        private static final KsNewAdTools INSTANCE = new KsNewAdTools();
    }

    public static KsNewAdTools getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void loadKsSdkAdData(Context context, NormalAdParams params, AdFrameLayout adFrameLayout) {
        if (context == null || params == null || adFrameLayout == null) {
            return;
        }
        BaseAd baseAd = params.getBaseAd();
        if (baseAd == null || baseAd.getStyle() == 0) {
            return;
        }
        String codeId = AdPlatformUtil.getKsCodeId(AdPlatformUtil.getFeedCodeKey(params.getAdPosition(), baseAd.getStyle()));
        // KsScene takes a numeric id, so an id with non-digits is rejected before Long.parseLong
        // could throw; for example, "12ab" is logged and skipped.
        if (!isNotEmpty(codeId) || !TextUtils.isDigitsOnly(codeId)) {
            KLog.e(params.getAdPosition() + " 位置上的广告位id是空的");
            return;
        }
        params.setAdUnitId(codeId);
        // The key is captured now so the later callback uses the key of this request.
        String stochasticKey = params.getStochasticKey();
        KsScene scene = new KsScene.Builder(Long.parseLong(codeId)).adNum(1).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The SDK's code and message go to the layout unchanged.
                adFrameLayout.setErrorInfo(msg, code);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // An empty list is reported as an error with code -1.
                if (ArtAppUtils.isEmpty(list)) {
                    adFrameLayout.setErrorInfo("加载成功，但是没有广告返回", -1);
                    return;
                }
                // The slot is cleared, and only the first returned ad is shown.
                adFrameLayout.removeAllViews();
                adFrameLayout.setVisibility(View.VISIBLE);
                KsFeedNativeLtrAdView adView = new KsFeedNativeLtrAdView(context);
                adView.setKsFeedNativeData(list.get(0));
                adFrameLayout.addView(adView);
                // The show time is saved under the stochastic key once the ad view is in place.
                AdTimeUtils.setSaveTime(stochasticKey);
                adFrameLayout.setDislikeImagview(stochasticKey);
            }
        });
    }
}
