package com.rennolia.cuttadon.sdk.self.view;

import android.content.Context;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;

/**
 * An own big-image ad (style 4): image, title and text.
 */
public class SelfZTYW_BIG_AdView extends SelfAdBaseView {

    public SelfZTYW_BIG_AdView(Context context) {
        super(context);
    }

    public void bindData(NewApiAd apiAd) {
        bind(apiAd, R.layout.self_ad_big_view, "大图");
    }
}
