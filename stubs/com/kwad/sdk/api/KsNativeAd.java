// Stand-in for the KS (Kuaishou ad network) SDK's native ad: a single-image web ad built from the unit;
// registering views reports the show, and a tap on a click view reports a click.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd extends KsAd {
    /** Material types: 1 video, 2 single image, 3 image group. Interaction types: 1 download, 2 web page. */
    private final int index;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogShow();
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int errorCode, int extra);

        void onVideoPlayReady();
    }

    KsNativeAd(KsScene scene, int index) {
        super(scene);
        this.index = index;
    }

    public int getMaterialType() {
        return 2;
    }

    public int getInteractionType() {
        return 2;
    }

    public String getProductName() {
        return "KS ad " + scene.getPosId() + "#" + index;
    }

    public String getAdDescription() {
        return "Native ad of unit " + scene.getPosId();
    }

    public String getActionDescription() {
        return "查看详情";
    }

    public String getAdSource() {
        return "KS";
    }

    /** This stand-in has no source logo. */
    public String getAdSourceLogoUrl(int darkMode) {
        return null;
    }

    public String getAppIconUrl() {
        return StandIn.url(scene.getPosId(), "icon.png");
    }

    public List<KsImage> getImageList() {
        List<KsImage> list = new ArrayList<>();
        list.add(new KsImage(StandIn.url(scene.getPosId(), "img" + index + ".jpg")));
        return list;
    }

    /** Only video ads have a cover. */
    public KsImage getVideoCoverImage() {
        return null;
    }

    /** Only video ads have a video view. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return null;
    }

    public String getAppName() {
        return getProductName();
    }

    public String getCorporationName() {
        return "";
    }

    public String getAppVersion() {
        return "";
    }

    public String getAppPrivacyUrl() {
        return "";
    }

    public String getPermissionInfoUrl() {
        return "";
    }

    public String getIntroductionInfoUrl() {
        return "";
    }

    public void setDownloadListener(KsAppDownloadListener l) {
    }

    public void setVideoPlayListener(VideoPlayListener l) {
    }

    public void registerViewForInteraction(Activity activity, ViewGroup adView, List<View> clickViews, AdInteractionListener l) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(x -> l.onAdClicked(x, this));
            }
        }
        StandIn.post(() -> l.onAdShow(this));
    }

    /** The click views with their click area types (1 the ad, 2 the app info). */
    public void registerViewForInteraction(Activity activity, ViewGroup adView, java.util.Map<View, Integer> clickViews,
                                           AdInteractionListener l) {
        registerViewForInteraction(activity, adView, clickViews == null ? null : new java.util.ArrayList<>(clickViews.keySet()), l);
    }
}
