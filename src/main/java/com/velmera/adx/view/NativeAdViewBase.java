/*
 * Wraps one BaseNativeAd built from the context, ad slot and model, and forwards view binding,
 * click and show reporting, landing page opening and release to it. Every method checks the core
 * for null first and does nothing, or returns false, when it is absent.
 */
package com.velmera.adx.view;

import android.content.Context;
import android.view.View;

import com.velmera.adx.core.BaseNativeAd;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickTouchBean;
import com.velmera.adx.sdk.AdSlot;

import java.util.List;

public abstract class NativeAdViewBase {
    protected Context context;
    protected AxNativeModel model;
    protected BaseNativeAd adCore;

    public NativeAdViewBase(Context context, AdSlot adSlot, AxNativeModel model) {
        adCore = new BaseNativeAd(context, adSlot, model);
        this.model = model;
        this.context = context;
    }

    /**
     * Releases the core but keeps the reference, so later calls still reach the released core.
     */
    public void destroy() {
        if (adCore != null) {
            adCore.release();
        }
    }

    /**
     * Binds a touch listener to each view in list order; a null list is ignored.
     */
    public void registerViews(List<View> views) {
        if (adCore == null || views == null) {
            return;
        }
        // bind a touch listener to each view
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            adCore.bindTouchListener(view);
        }
    }

    public void reportImpressions(List<String> origUrls, View view) {
        if (this.adCore != null) {
            adCore.reportClick(origUrls, view);
        }
    }

    /**
     * Writes the model's interaction type and the three acceleration maxima into the touch info
     * before reporting. The int casts truncate toward zero, so 3.9f becomes 3 and -2.7f becomes
     * -2.
     */
    public void reportClickWithTouch(List<String> origUrls, View clickView, float xMaxAcc, float yMaxAcc, float zMaxAcc) {

        if (this.adCore != null) {
            ClickTouchBean clickTouchBean = this.adCore.touchListener.getTouchInfo();
            clickTouchBean.setInteractionType(this.model.interaction_type);    // 设置交互类型
            clickTouchBean.setInteractionType(this.model.interaction_type);  // 设置交互类型
            clickTouchBean.setCb_up_x(this.model.interaction_type);
            clickTouchBean.setX_max_ccc((int) xMaxAcc);
            clickTouchBean.setY_max_ccc((int) yMaxAcc);
            clickTouchBean.setZ_max_ccc((int) zMaxAcc);

            adCore.reportShow(origUrls, clickView);
        }
    }

    public boolean handleAction(AdClickRouter.DeepLinkCallback listener) {
        if (adCore != null) {
            return adCore.showAdWithListener(listener);

        }
        return false;
    }

    public void openLandingPage(){
        if (adCore != null) {
            adCore.showAd();
        }
    }
}
