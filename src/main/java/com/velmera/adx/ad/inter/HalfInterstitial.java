/*
 * Sizes the card to 80% of the screen width with wrapped height, and fixes its first child's
 * height at 16:9 of that width.
 */
package com.velmera.adx.ad.inter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velmera.DisplayUtils;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;

/**
 * The interstitial shown as a centered card: 80% of the screen width, its media 16:9.
 */
public class HalfInterstitial extends BaseInterstitial {

    public HalfInterstitial(Context context, AdSlot adSlot, AxNativeModel model) {
        super(context, adSlot, model);
    }

    @Override
    protected void layoutCard(View card) {
        int width = (int) (DisplayUtils.getScreenWidth() * 0.8f);
        ViewGroup.LayoutParams params = card.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        card.setLayoutParams(params);
        // The card must be a ViewGroup whose first child has LinearLayout params, or the casts
        // throw.
        View media = ((ViewGroup) card).getChildAt(0);
        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) media.getLayoutParams();
        // For example, a width of 864 px gives 864*9/16 = 486 px. A weight of 0 keeps layout
        // weight from overriding that height.
        mediaParams.height = width * 9 / 16;
        mediaParams.weight = 0;
        media.setLayoutParams(mediaParams);
    }
}
