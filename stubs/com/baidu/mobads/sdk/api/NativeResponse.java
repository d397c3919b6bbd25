// Stand-in for the Baidu ad SDK (mobads), which can't be had here: a self-rendered feed ad. Its material
// is built from the unit id; a unit id holding "app" gives a download ad (action type 2, with app info).
// Registering views reports the exposure; a tap on a click view reports a click and, for a download ad,
// starts the download (status 0..100, then 101 "installable").
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public class NativeResponse {
    private final String adPlaceId;
    private final boolean download;
    private int downloadStatus = -1;
    private AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }

    public interface AdDownloadWindowListener {
        void onADPrivacyClick();

        void onADFunctionClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void adDownloadWindowShow();

        void adDownloadWindowClose();
    }

    public interface AdShakeViewListener {
        void onDismiss();
    }

    NativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        // In this stub any unit id containing "app" makes a download ad; the SDK takes the type
        // from the served ad.
        this.download = adPlaceId.contains("app");
    }

    public String getTitle() {
        return "百度广告 " + adPlaceId;
    }

    public String getDesc() {
        return "信息流广告 " + adPlaceId;
    }

    public String getIconUrl() {
        return StandIn.url(adPlaceId, "icon.png");
    }

    public String getImageUrl() {
        return StandIn.url(adPlaceId, "image.jpg");
    }

    public String getMarketingPendant() {
        return StandIn.url(adPlaceId, "pendant.png");
    }

    public String getAdLogoUrl() {
        return StandIn.url(adPlaceId, "adlogo.png");
    }

    public String getBaiduLogoUrl() {
        return StandIn.url(adPlaceId, "baidulogo.png");
    }

    public String getBrandName() {
        return "品牌 " + adPlaceId;
    }

    /** 1 opens a landing page, 2 downloads an app. */
    public int getAdActionType() {
        return download ? 2 : 1;
    }

    public boolean isNeedDownloadApp() {
        return download;
    }

    public String getAppVersion() {
        return download ? "1.0.0" : "";
    }

    public String getPublisher() {
        return download ? "开发者 " + adPlaceId : "";
    }

    public String getAppPrivacyLink() {
        return download ? StandIn.url(adPlaceId, "privacy.html") : "";
    }

    public String getAppPermissionLink() {
        return download ? StandIn.url(adPlaceId, "permission.html") : "";
    }

    public String getActButtonString() {
        return download ? "立即下载" : "查看详情";
    }

    /** -1 before a download, 0..100 while downloading, 101 when it can be installed. */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void cancelAppDownload() {
        if (downloadStatus >= 0 && downloadStatus <= 100) {
            downloadStatus = -1;
            statusChanged();
        }
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        interactionListener = listener;
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(x -> click());
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (v != null) {
                    v.setOnClickListener(x -> click());
                }
            }
        }
        // Exposure is posted at once, whether or not the container is shown, unlike the SDK.
        StandIn.post(() -> {
            if (interactionListener != null) {
                interactionListener.onADExposed();
            }
        });
    }

    private void click() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
        if (download && (downloadStatus < 0 || downloadStatus > 100)) {
            downloadStatus = 0;
            statusChanged();
            // The download jumps from 0 to 100 and then 101 in one posted step, with no real
            // progress or file.
            StandIn.post(() -> {
                if (downloadStatus == 0) {
                    downloadStatus = 100;
                    statusChanged();
                    downloadStatus = 101;
                    statusChanged();
                }
            });
        }
    }

    private void statusChanged() {
        if (interactionListener != null) {
            interactionListener.onADStatusChanged();
        }
    }

    /**
     * This stub drops this listener and the three clicks below do nothing, unlike the SDK, which
     * opens the matching privacy, permission and function pages.
     */
    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
    }

    public void functionClick() {
    }

    public void privacyClick() {
    }

    public void permissionClick() {
    }

    public void unionLogoClick() {
        if (interactionListener != null) {
            interactionListener.onAdUnionClick();
        }
    }

    /** This ad has no shake creative. */
    public ShakeViewContainer renderShakeViewContainer() {
        return null;
    }

    public View renderShakeView(int width, int height, AdShakeViewListener listener) {
        return null;
    }

    public View renderSlideView(int width, int height, int repeat, AdShakeViewListener listener) {
        return null;
    }
}
