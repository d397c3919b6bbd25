// Stand-in for the Baidu ad SDK (mobads), which can't be had here: a template (express) feed ad, rendered
// by the SDK into its own view (title and text of the unit).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ExpressResponse {
    private final String adPlaceId;
    private final TextView view;

    ExpressResponse(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
        view = new TextView(context);
        view.setVisibility(View.INVISIBLE);
    }

    public View getExpressAdView() {
        return view;
    }

    /** Draws the ad into its view. */
    public void render() {
        view.setText("百度广告 " + adPlaceId + "\n模板信息流广告");
        view.setVisibility(View.VISIBLE);
    }
}
