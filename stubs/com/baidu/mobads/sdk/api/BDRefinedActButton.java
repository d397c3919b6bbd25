// Stand-in for the Baidu ad SDK (mobads), which can't be had here: the action button of a self-rendered ad (the ad's button text).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BDRefinedActButton extends TextView {

    public BDRefinedActButton(Context context) {
        super(context);
    }

    public BDRefinedActButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(NativeResponse response) {
        setText(response.getActButtonString());
    }
}
