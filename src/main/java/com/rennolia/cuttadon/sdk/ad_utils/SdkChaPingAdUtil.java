package com.rennolia.cuttadon.sdk.ad_utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.sdk.self.SelfAdOpenUtils;
import com.rennolia.cuttadon.sdk.self.UMEventUtils;

import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

/**
 * The own interstitial ("插屏"): a dialog with the ad's image; a tap opens the ad, the close
 * button dismisses it.
 */
public class SdkChaPingAdUtil {

    public static Dialog showSelfChapingAdDialog(Context context, NewApiAd apiAd) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || apiAd == null) {
            return null;
        }
        apiAd.setOwnerType("插屏");
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.self_chaping_ad_dialog);
        ImageView image = dialog.findViewById(R.id.iv_self_ad_image);
        MkUtils.obtainAppComponentFromContext(context).imageLoader().loadImage(context,
                ImageConfigImpl.builder().url(apiAd.getImage()).imageView(image).build());
        image.setOnClickListener(v -> {
            SelfAdOpenUtils.openOnwerAd(context, apiAd);
            dialog.dismiss();
        });
        View close = dialog.findViewById(R.id.iv_self_ad_close);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        UMEventUtils.sendEventMap(context, "OWNADSHOW", apiAd, apiAd.getLocation(), apiAd.getOwnerType());
        return dialog;
    }
}
