/*
 * Builds its two children in code: a full-width ImageView that keeps the image's aspect ratio, and
 * a small white-on-translucent-black text mark pinned to the bottom-end corner. The mark stays
 * hidden until setLogoImgeViewVisiable is called, so callers load the image through
 * getIv_native_image and then reveal the mark.
 */
package com.rennolia.cuttadon.view.otherview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An own ad's frame: the ad image, with an "广告" mark in its corner shown once the image is in.
 */
public class SelfAdLogoFrameLayout extends FrameLayout {

    private final ImageView iv_native_image;
    private final TextView logo;

    public SelfAdLogoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iv_native_image = new ImageView(context);
        iv_native_image.setAdjustViewBounds(true);
        iv_native_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first, so the mark added after it is drawn on top.
        addView(iv_native_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        logo = new TextView(context);
        logo.setText("广告");
        logo.setTextSize(10);
        logo.setTextColor(Color.WHITE);
        // An alpha of 0x99 (153 of 255) makes the black about 60% opaque behind the text.
        logo.setBackgroundColor(0x99000000);
        // GONE rather than INVISIBLE, so the hidden mark takes no layout space.
        logo.setVisibility(View.GONE);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getIv_native_image() {
        return iv_native_image;
    }

    public void setLogoImgeViewVisiable() {
        logo.setVisibility(View.VISIBLE);
    }
}
