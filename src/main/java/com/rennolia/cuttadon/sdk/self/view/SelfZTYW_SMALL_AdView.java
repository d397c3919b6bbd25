package com.rennolia.cuttadon.sdk.self.view;

import android.content.Context;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;

/**
 * An own small-image ad (style 7): small image beside title and text.
 */
public class SelfZTYW_SMALL_AdView extends SelfAdBaseView {

    public SelfZTYW_SMALL_AdView(Context context) {
        super(context);
    }

    public void setBottomAdData(NewApiAd apiAd) {
        bind(apiAd, R.layout.self_ad_small_view, "小图");
    }
}
