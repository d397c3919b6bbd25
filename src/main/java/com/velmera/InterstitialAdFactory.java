/*
 * Chooses the interstitial implementation from the ad's template id. resolveTemplateId substitutes
 * the full-screen template id when the model is null or its id is empty, and create then returns a
 * HalfInterstitial only on an exact match with the half-screen id.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.ad.inter.BaseInterstitial;
import com.velmera.adx.ad.inter.FullInterstitial;
import com.velmera.adx.ad.inter.HalfInterstitial;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.StringUtil;

/**
 * 插屏广告工厂
 * 根据模板类型返回对应的插屏广告实现类
 */
public class InterstitialAdFactory {

    /**
     * 创建插屏广告对象
     * @param context 上下文
     * @param adSlot 广告位信息
     * @param nativeModel 广告数据
     * @return 对应的插屏广告对象
     */
    public static BaseInterstitial create(Context context, AdSlot adSlot, AxNativeModel nativeModel) {
        String templateId = resolveTemplateId(nativeModel);

        // Every other id, including unknown ones and the fallback, yields a FullInterstitial.
        if (StringUtil.isEqual(templateId, AdTemplate.INTER_HALF_SCREEN.getTemplateId())) {
            return new HalfInterstitial(context, adSlot, nativeModel);
        } else {
            // 默认使用全屏插屏
            return new FullInterstitial(context, adSlot, nativeModel);
        }
    }

    /**
     * 解析模板ID
     * @param nativeModel 广告数据
     * @return 模板ID
     */
    private static String resolveTemplateId(AxNativeModel nativeModel) {
        // A null model is still handed on to the chosen constructor.
        if (nativeModel == null || StringUtil.isEmpty(nativeModel.template_id)) {
            return AdTemplate.INTER_FULL_SCREEN.getTemplateId();
        }
        return nativeModel.template_id;
    }
}
