package com.rennolia.cuttadon.sdk.self.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.sdk.self.SelfAdOpenUtils;
import com.rennolia.cuttadon.sdk.self.UMEventUtils;

import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

/**
 * An own ad in a layout: image, title and text; a tap opens the ad. Showing it is logged as
 * "OWNADSHOW" under the view's owner type.
 */
abstract class SelfAdBaseView extends FrameLayout {

    SelfAdBaseView(Context context) {
        super(context);
    }

    /** Binds the ad into the layout and shows it; returns the inflated content. */
    View bind(NewApiAd apiAd, int layoutId, String ownerType) {
        removeAllViews();
        View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        ImageView image = content.findViewById(R.id.iv_self_ad_image);
        TextView title = content.findViewById(R.id.tv_self_ad_title);
        TextView text = content.findViewById(R.id.tv_self_ad_content);
        title.setText(apiAd.getTitle());
        text.setText(apiAd.getContent());
        MkUtils.obtainAppComponentFromContext(getContext()).imageLoader().loadImage(getContext(),
                ImageConfigImpl.builder().imageRadius(8).placeholder(R.drawable.icon_pic_def)
                        .url(apiAd.getImage()).imageView(image).build());
        apiAd.setOwnerType(ownerType);
        content.setOnClickListener(v -> SelfAdOpenUtils.openOnwerAd(getContext(), apiAd));
        addView(content);
        UMEventUtils.sendEventMap(getContext(), "OWNADSHOW", apiAd, apiAd.getLocation(), ownerType);
        return content;
    }
}
