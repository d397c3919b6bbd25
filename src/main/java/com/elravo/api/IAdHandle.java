package com.elravo.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.common.Image;

import java.util.List;

/**
 * One ad the engine loaded, as the public ad classes see it.
 */
public interface IAdHandle {
    int EVENT_SHOWN = 1;
    int EVENT_CLICKED = 2;
    int EVENT_CLOSED = 3;
    int EVENT_VIDEO_START = 4;
    int EVENT_VIDEO_END = 5;
    int EVENT_REWARDED = 6;
    int EVENT_SKIP = 7;
    int EVENT_TIME_OVER = 8;
    int EVENT_DOWNLOAD_STATUS = 9;

    double getPrice();

    boolean isValid();

    int getRewardType();

    String getTitle();

    String getDescription();

    String getCallToAction();

    Image getIcon();

    List<Image> getCovers();

    boolean isAppAd();

    int getCreateType();

    Bitmap getAdLogo();

    DownloadApkInfo getDownloadApkInfo();

    void setEventListener(EventListener listener);

    /** Shows a full-screen ad (interstitial, rewarded) over the activity. */
    void show(Activity activity);

    /** Draws the ad (splash) into the container. */
    void showIn(ViewGroup container);

    void registerViewForInteraction(ViewGroup adView, List<View> clickViews);

    void sendWinNotification(int price);

    void sendLossNotification(int winPrice, int reason);

    void destroy();

    interface EventListener {
        void onAdEvent(int event, Object extra);
    }
}
