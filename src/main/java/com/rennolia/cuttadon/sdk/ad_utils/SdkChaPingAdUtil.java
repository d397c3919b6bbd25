/*
 * Builds, shows and returns the own interstitial dialog, or returns null when it cannot be shown,
 * so callers must check the result.
 */
package com.rennolia.cuttadon.sdk.ad_utils;

import android.app.Activity;
import android.content.Context;

import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.sdk.self.SelfAdOpenUtils;
import com.rennolia.cuttadon.view.dialog.InteractionAdDialog;

import me.jessyan.art.utils.MkUtils;

/**
 * The own interstitial ("插屏"): the ad's image in an {@link InteractionAdDialog}; a tap on it opens
 * the ad.
 */
public class SdkChaPingAdUtil {

    public static InteractionAdDialog showSelfChapingAdDialog(Context context, NewApiAd apiAd) {
        // The dialog needs a live Activity to attach to and an ad to show; otherwise nothing is
        // shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || apiAd == null) {
            return null;
        }
        InteractionAdDialog dialog = new InteractionAdDialog(context);
        dialog.setClickListener(() -> SelfAdOpenUtils.openOnwerAd(context, apiAd));
        dialog.show();
        // The ad data and the app's image loader are set after show() is called.
        dialog.setData(apiAd, MkUtils.obtainAppComponentFromContext(context).imageLoader());
        return dialog;
    }
}
