package com.elravo.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container a native ad is bound to; the host's own view goes inside it.
 */
public class NativeAdView extends FrameLayout {
    private View customView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The ad's views are bound through {@link NativeAd#registerViewForInteraction}. */
    public void setNativeAd(NativeAd ad) {
    }

    public void destroy() {
        removeAllViews();
        customView = null;
    }
}
