/*
 * Chooses the splash ad view for a native ad model. A model whose template id equals the
 * half-screen template value gets a half-screen view; every other model, including a null model or
 * one with an empty template id, gets a full-screen view built from the same context, slot and
 * model.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.ad.splash.BaseSplashAd;
import com.velmera.adx.ad.splash.SplashFullScreenView;
import com.velmera.adx.ad.splash.SplashHalfScreenView;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.StringUtil;

public class SplashAdFactory {
    public static BaseSplashAd createSplashAd(Context context, AdSlot adSlot, AxNativeModel nativeModel) {
        if (StringUtil.isEqual(getTemplateId(nativeModel), AdTemplate.SPLASH_FULL_SCREEN_HALF.getValue())) {
            // half-screen splash template
            return new SplashHalfScreenView(context, adSlot, nativeModel);
        } else {
            // any other template falls back to the full-screen splash
            return new SplashFullScreenView(context, adSlot, nativeModel);
        }
    }

    /**
     * Substitutes the full-screen image template id when the model is null or its template_id is
     * empty, so createSplashAd compares against that id instead of a missing one.
     */
    private static String getTemplateId(AxNativeModel model) {
        String templateId;
        if (model != null && !StringUtil.isEmpty(model.template_id)) {
            templateId = model.template_id;
        } else {
            templateId = AdTemplate.SPLASH_FULL_SCREEN_IMAGE.getValue();
        }
        return templateId;
    }
}
