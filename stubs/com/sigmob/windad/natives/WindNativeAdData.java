// Stand-in for the Sigmob (WindAds ad network) SDK's native ad: a download ad with one image built from
// the placement (a video when its id holds "video": binding its media layout reports the video's
// load, start and completion, and plays nothing); binding reports the exposure, a tap on a click
// view a click.
package com.sigmob.windad.natives;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

public class WindNativeAdData {
    private final String placementId;
    private final int index;
    private boolean destroyed;

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    /** The app behind a download ad. */
    public static class AdAppInfo {
        private final String appName;

        AdAppInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }

        public String getAuthorName() {
            return "Sigmob stand-in";
        }

        public String getVersionName() {
            return "1.0";
        }

        public String getPermissionsUrl() {
            return "";
        }

        public String getPrivacyAgreementUrl() {
            return "";
        }

        public String getDescriptionUrl() {
            return "";
        }
    }

    WindNativeAdData(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    public String getEcpm() {
        return StandIn.ECPM;
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getTitle() {
        return "Sigmob ad " + placementId + "#" + index;
    }

    public String getDesc() {
        return "Native ad of placement " + placementId;
    }

    public String getIconUrl() {
        return StandIn.url(placementId, "icon.png");
    }

    public String getCTAText() {
        return "下载";
    }

    public List<SigImage> getImageList() {
        List<SigImage> list = new ArrayList<>();
        list.add(new SigImage(StandIn.url(placementId, "img" + index + ".jpg")));
        return list;
    }

    /** 1 download, 2 web page. */
    public int getInteractionType() {
        return 1;
    }

    public AdAppInfo getAdAppInfo() {
        return getInteractionType() == 1 ? new AdAppInfo(getTitle()) : null;
    }

    /** Pattern types: 1 video, 2 one image, 3 three images. */
    public int getAdPatternType() {
        return placementId.contains("video") ? 1 : 2;
    }

    /** Only video ads have a view of their own. */
    public View getAdView() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public void bindMediaView(ViewGroup mediaLayout, NativeADMediaListener l) {
        if (getAdPatternType() == 1) {
            StandIn.post(() -> {
                l.onVideoLoad();
                l.onVideoStart();
                l.onVideoCompleted();
            });
        }
    }

    public void bindViewForInteraction(View rootView, List<View> clickViews, List<View> creativeViews, View closeView,
                                       NativeADEventListener l) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) all.addAll(clickViews);
        if (creativeViews != null) all.addAll(creativeViews);
        for (View v : all) {
            if (v != null) v.setOnClickListener(x -> l.onAdClicked());
        }
        if (closeView != null) closeView.setOnClickListener(x -> l.onAdDetailDismiss());
        StandIn.post(() -> {
            if (!destroyed) l.onAdExposed();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
