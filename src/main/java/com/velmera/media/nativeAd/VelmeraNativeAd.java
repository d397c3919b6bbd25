/*
 * Wraps a native material and its ad info. Every getter and setter forwards to the material at
 * call time, so a getter returns whatever the material holds then. bindView hands the app's views
 * to the material's bind.
 */
package com.velmera.media.nativeAd;

import android.graphics.Bitmap;
import android.view.View;

import com.velmera.media.VelmeraAdInfo;

import java.util.List;

/**
 * A loaded native ad as the app sees it: the adapter's material and the ad's info. The app reads
 * the texts and images, lays them out in a VelmeraNativeAdView and binds it.
 */
public class VelmeraNativeAd {
    /**
     * Never checked for null, and every method dereferences it.
     */
    private final VelmeraNativeMaterial material;
    private final VelmeraAdInfo adInfo;

    public VelmeraNativeAd(VelmeraNativeMaterial material, VelmeraAdInfo adInfo) {
        this.material = material;
        this.adInfo = adInfo;
    }

    public VelmeraAdInfo getAdInfo() {
        return adInfo;
    }

    public String getTitle() {
        return material.getTitle();
    }

    public String getDescriptionText() {
        return material.getDescriptionText();
    }

    public String getIconImgUrl() {
        return material.getIconImgUrl();
    }

    public String getMainImageUrl() {
        return material.getMainImageUrl();
    }

    public List<String> getImageUrlList() {
        return material.getImageUrlList();
    }

    public String getCallToAction() {
        return material.getCallToAction();
    }

    public String getAdFrom() {
        return material.getAdFrom();
    }

    public Bitmap getAdLogoBitmap() {
        return material.getAdLogoBitmap();
    }

    public View getMediaView() {
        return material.getMediaView();
    }

    public VelmeraNativeAppInfo getAdNativeAppInfo() {
        return material.getAdNativeAppInfo();
    }

    /**
     * Registers the app's views with the ad's SDK, which then reports impressions and clicks.
     */
    public void bindView(VelmeraNativeAdView view, List<View> clickViews, View creativeView) {
        // clickViews and creativeView are passed on unchanged; the material decides how it uses
        // them.
        material.bind(view, clickViews, creativeView);
    }

    /**
     * Listeners are stored on the material, not on this wrapper.
     */
    public void setEventListener(VelmeraNativeEventListener listener) {
        material.setEventListener(listener);
    }

    public void setDownloadListener(VelmeraAppDownLoadListener listener) {
        material.setDownLoadListener(listener);
    }

    public void setVideoListener(VelmeraNativeMaterial.VelmeraVideoListener listener) {
        material.setVideoListener(listener);
    }

    public void setDislikeCallbackListener(VelmeraNativeMaterial.VelmeraDislikeListener listener) {
        material.setDislikeListener(listener);
    }

    public void setCustomDownloadConfirmListener(VelmeraCustomDownloadConfirmListener listener) {
        material.setCustomDownloadConfirmListener(listener);
    }

    /**
     * Does nothing when the material has no video control; getVideoControl is checked and then
     * called again, so both calls are expected to return the same control.
     */
    public void startVideo() {
        if (material.getVideoControl() != null) {
            material.getVideoControl().startVideo();
        }
    }
}
