package com.rennolia.cuttadon.sdk.self.view;

import android.content.Context;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;

/**
 * An own ad at the end of a chapter or book (style 5): small image beside title and text.
 */
public class SelfSWXTAdView extends SelfAdBaseView {

    public SelfSWXTAdView(Context context) {
        super(context);
    }

    public void setEndAdData(NewApiAd apiAd) {
        bind(apiAd, R.layout.self_ad_small_view, "尾页");
    }
}
