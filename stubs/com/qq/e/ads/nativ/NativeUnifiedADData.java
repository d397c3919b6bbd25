// Stand-in for the GDT (Tencent ad network) SDK's native ad: texts and images built from the unit; binding
// registers the click views and reports the exposure, a tap on a click view reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.GdtAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData extends GdtAd {
    /** Pattern types: 1 image and text, 2 video, 3 three images, 4 one image. */
    private final int index;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String posId, int index) {
        super(posId);
        this.index = index;
        loaded = true;
    }

    public String getTitle() {
        return "GDT ad " + posId + "#" + index;
    }

    public String getDesc() {
        return "Native ad of unit " + posId;
    }

    public String getIconUrl() {
        return StandIn.url(posId, "icon.png");
    }

    public String getImgUrl() {
        return StandIn.url(posId, "img" + index + ".jpg");
    }

    public List<String> getImgList() {
        return new ArrayList<>(Collections.singletonList(getImgUrl()));
    }

    /**
     * Every ad reports pattern 1, image and text, whatever its index, so code paths for video or
     * three-image ads are never reached with these ads.
     */
    public int getAdPatternType() {
        return 1;
    }

    public String getButtonText() {
        return "查看详情";
    }

    /**
     * Every ad here is a non-download ad, so getAppMiitInfo always returns null.
     */
    public boolean isAppAd() {
        return false;
    }

    /** Compliance info exists for download ads only. */
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new NativeUnifiedADAppMiitInfo(getTitle(), "") : null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        bindAdToView(context, container, params, clickViews, null);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(x -> {
                    if (eventListener != null) eventListener.onADClicked();
                });
            }
        }
        StandIn.post(() -> {
            if (eventListener != null && !destroyed) eventListener.onADExposed();
        });
    }

    /**
     * The body is empty, so no image is loaded into the views, unlike the GDT SDK, which shows the
     * ad's images in them.
     */
    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
    }

    /**
     * Nothing plays: the listener only hears init, a fixed 15000 ms duration and ready, and the
     * option and media view are ignored.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        StandIn.post(() -> {
            listener.onVideoInit();
            listener.onVideoLoaded(15000);
            listener.onVideoReady();
        });
    }
}
