// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the title view of a self-rendered ad (title with the ad label).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class BDMarketingTextView extends TextView {
    private String title = "";
    private boolean labelVisible;

    public BDMarketingTextView(Context context) {
        super(context);
    }

    public BDMarketingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextFontSizeSp(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTextMaxLines(int lines) {
        setMaxLines(lines);
    }

    public void setTextFontColor(int color) {
        setTextColor(color);
    }

    public void setAdData(NativeResponse response, String title) {
        this.title = title == null ? "" : title;
        show();
    }

    public void setLabelVisibility(int visibility) {
        labelVisible = visibility == View.VISIBLE;
        show();
    }

    private void show() {
        setText(labelVisible ? "广告 " + title : title);
    }
}
