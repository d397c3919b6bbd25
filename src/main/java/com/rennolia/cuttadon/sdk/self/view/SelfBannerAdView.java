package com.rennolia.cuttadon.sdk.self.view;

import android.content.Context;
import android.view.View;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;

/**
 * An own banner ad (style 2): the image across the slot with the title below; a special position
 * shows the image alone.
 */
public class SelfBannerAdView extends SelfAdBaseView {

    public SelfBannerAdView(Context context) {
        super(context);
    }

    public void setBottomAdData(NewApiAd apiAd, boolean specialAdPosition) {
        View content = bind(apiAd, R.layout.self_ad_big_view, "横幅");
        if (specialAdPosition) {
            content.findViewById(R.id.tv_self_ad_title).setVisibility(GONE);
            content.findViewById(R.id.tv_self_ad_content).setVisibility(GONE);
        }
    }
}
