/*
 * Loads one Ks native ad and converts it into a VelmeraNativeMaterial. The material carries title,
 * description, media view, source, logo, image URLs, material type, icon and app info, and the
 * ad's eCPM is reported as revenue in CNY. The ad is kept in mNativeAd, which isReady and
 * onBidingCallback read. The app-info getters and the binding lambda also read it again when they
 * are invoked later. Binding registers the app's click views with the SDK and relays click,
 * impression and APK download events to the listeners held by the material. SDK errors, empty
 * results and exceptions while building all go to onNativeAdLoadFailed.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velmera.adx.view.AxImageView;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Native adapter. It loads one KS native ad and turns it into an VelmeraNativeMaterial. View
 * registration waits until the material is bound.
 */
public class KSNativeAdapter extends KSBaseAdapter implements VelmeraNativeAdAdapter {

    /**
     * Replaced by each successful load. The app-info getters and the binding lambda read this
     * field at call time, not a captured copy, so a later load changes what an earlier material
     * returns and binds.
     */
    private KsNativeAd mNativeAd;
    public KSNativeAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadNativeAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraNativeAdAdapterListener listener) {
        // Asks for a single ad. The ad unit id must parse as a long, or this throws before the SDK
        // is called.
        final KsScene scene = new KsScene.Builder(Long.parseLong(responseParams.adUnitId()))
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // SDK errors keep their code and message unchanged in the adapter error.
                listener.onNativeAdLoadFailed(null,new VelmeraAdapterError(code, msg));
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                try {
                    // A null or empty list is reported to the listener as a load failure.
                    if (list == null || list.isEmpty()){
                        listener.onNativeAdLoadFailed(null,new VelmeraAdapterError(-1, "native ad list is empty"));
                        return;
                    }
                    // Only the first ad is used; any others in the list are ignored.
                    mNativeAd = list.get(0);
                    if (mNativeAd != null) {
                        int originECPM = mNativeAd.getECPM();
                        Bundle extraInfo = new Bundle();
                        // The SDK's int eCPM is widened to a double for the revenue entry.
                        extraInfo.putDouble("revenue", originECPM);//设置ecpm
                        extraInfo.putString("currency", "CNY");

                        // Image URLs come from the image list when it has entries. Otherwise the
                        // video cover URL is used if it is non-empty, and otherwise the list stays
                        // empty. For example, two images give two URLs and the cover is ignored.
                        List<KsImage> imageList = mNativeAd.getImageList();
                        List<String> imageUrl = new ArrayList<>();
                        if (imageList != null && !imageList.isEmpty()){
                            for (KsImage img:imageList){
                                imageUrl.add(img.getImageUrl());
                            }
                        }else if (mNativeAd.getVideoCoverImage() != null && !TextUtils.isEmpty(mNativeAd.getVideoCoverImage().getImageUrl())){
                            imageUrl.add(mNativeAd.getVideoCoverImage().getImageUrl());
                        }

                        // A logo view is created only when the SDK returns a source-logo URL for
                        // the argument shown; otherwise the material's logo view is null.
                        AxImageView logoImageView = null;
                        if (mNativeAd.getAdSourceLogoUrl(2)!= null){
                            logoImageView = new AxImageView(activity);
                            logoImageView.displayImage(mNativeAd.getAdSourceLogoUrl(2));
                        }

                        // The media view is requested with the activity and a null configuration.
                        // The eCPM bundle goes to the listener alongside the built material.
                        listener.onNativeAdLoaded(new VelmeraNativeMaterial.Builder()
                                .setTitle(mNativeAd.getProductName())
                                .setDescriptionText(mNativeAd.getAdDescription())
                                .setMediaView(mNativeAd.getVideoView(activity,null))
                                .setAdFrom(mNativeAd.getAdSource())
                                .setLogoView(logoImageView)
                                .setAdMaterialType(getMaterialType(mNativeAd.getMaterialType()))
                                .setImageUrlList(imageUrl)
                                .setIconImgUrl(mNativeAd == null ? "" : mNativeAd.getAppIconUrl())
                                .setAdNativeAppInfo(new VelmeraNativeAppInfo() {
                                    // Each app-info getter reads mNativeAd when it is called and
                                    // returns an empty string while the field is null.
                                    @Override
                                    public String getAppName() {
                                        return mNativeAd == null ? "" : mNativeAd.getAppName();
                                    }

                                    @Override
                                    public String getPublisher() {
                                        return mNativeAd == null ? "" : mNativeAd.getCorporationName();
                                    }

                                    @Override
                                    public String getAppVersion() {
                                        return mNativeAd == null ? "" : mNativeAd.getAppVersion();
                                    }

                                    @Override
                                    public String getAppPrivacyUrl() {
                                        return mNativeAd == null ? "" : mNativeAd.getAppPrivacyUrl();
                                    }

                                    @Override
                                    public String getAppPermissonUrl() {
                                        return mNativeAd == null ? "" : mNativeAd.getPermissionInfoUrl();
                                    }

                                    @Override
                                    public String getFunctionUrl() {
                                        return mNativeAd == null ? "" : mNativeAd.getIntroductionInfoUrl();
                                    }
                                }).setAdNativeBinding((velmeraNativeMaterial, nativeAdView, clickViews, creativeViews) -> {
                                    // Binding needs both an ad and an activity; if either is
                                    // missing, nothing is registered and no click, impression or
                                    // download events will be relayed.
                                    if (mNativeAd == null || activity == null) return;
                                    // Only clickViews and the container view are handed to the
                                    // SDK. Click and show callbacks are forwarded to the
                                    // material's event listener, looked up at event time, so a
                                    // listener set after binding still receives them.
                                    mNativeAd.registerViewForInteraction(activity,nativeAdView,clickViews,new KsNativeAd.AdInteractionListener(){

                                        @Override
                                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                            if (velmeraNativeMaterial.getEventListener()!=null) {
                                                // Click and impression events both report the
                                                // container view and the ad info from the load
                                                // parameters, not the view the SDK passes in.
                                                velmeraNativeMaterial.getEventListener().onNativeAdClick(nativeAdView,responseParams.getAdInfo());
                                            }
                                        }

                                        @Override
                                        public void onAdShow(KsNativeAd ksNativeAd) {
                                            if (velmeraNativeMaterial.getEventListener()!=null)
                                                velmeraNativeMaterial.getEventListener().onImpression(nativeAdView,responseParams.getAdInfo());
                                        }

                                        @Override
                                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                            return false;
                                        }

                                        @Override
                                        public void onDownloadTipsDialogDismiss() {

                                        }

                                        @Override
                                        public void onDownloadTipsDialogShow() {

                                        }
                                    });
                                    // Download events are relayed to the material's download
                                    // listener, looked up on every event so one set after binding
                                    // still receives them. Percent values pass through unchanged,
                                    // and onIdle is not relayed.
                                    mNativeAd.setDownloadListener(new KsApkDownloadListener() {
                                        @Override
                                        public void onIdle() {

                                        }

                                        @Override
                                        public void onDownloadStarted() {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                velmeraNativeMaterial.getDownLoadListener().onDownloadStarted();
                                            }
                                        }

                                        @Override
                                        public void onProgressUpdate(int percent) {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                velmeraNativeMaterial.getDownLoadListener().onDownloadProgressUpdate(percent);
                                            }
                                        }

                                        @Override
                                        public void onDownloadFinished() {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                velmeraNativeMaterial.getDownLoadListener().onDownloadFinished();
                                            }
                                        }

                                        @Override
                                        public void onInstalled() {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                velmeraNativeMaterial.getDownLoadListener().onInstalled();
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                // The SDK failure callback carries no details, so
                                                // the listener receives null.
                                                velmeraNativeMaterial.getDownLoadListener().onDownloadFailed(null);
                                            }
                                        }

                                        @Override
                                        public void onPaused(int percent) {
                                            if (velmeraNativeMaterial.getDownLoadListener() != null){
                                                velmeraNativeMaterial.getDownLoadListener().onDownloadPaused(percent);
                                            }
                                        }
                                    });
                                }).build(),extraInfo);
                    }
                } catch (Exception e) {
                    // Any exception while building the material becomes a load failure with code
                    // -1. String.valueOf turns a null message into the text "null" rather than
                    // passing null on.
                    System.err.println(e.getMessage());
                    listener.onNativeAdLoadFailed(null,new VelmeraAdapterError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // True once any load has stored an ad; a later failed load does not clear it.
        return mNativeAd != null;
    }

    /**
     * Maps the SDK's material type: 3 becomes MULTIPLE_IMAGE, while 1 and any other value become
     * IMAGE.
     */
    private AdMaterialType getMaterialType(int type) {
        // 素材类型
        if (type == 3) {
            return AdMaterialType.MULTIPLE_IMAGE;
        } else if (type == 1) {
            return AdMaterialType.IMAGE;
        } else {
            return AdMaterialType.IMAGE;
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        super.onBidingCallback(isWin, velmeRaLossInfo);
        if (mNativeAd != null){
            long myPrice = mNativeAd.getECPM();
            if (isWin) {
                mNativeAd.setBidEcpm(myPrice,(long) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 0.95));
            }else {
                AdExposureFailedReason reason=new AdExposureFailedReason();
                // The cast to int truncates any fractional part of the winning price.
                reason.setWinEcpm((int) (velmeRaLossInfo != null ? velmeRaLossInfo.winPrice : myPrice * 1.5));
                reason.setAdnType(2);
                if (velmeRaLossInfo != null && velmeRaLossInfo.winPlatform != null){
                    if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.GDT){
                        reason.setAdnName("guangdiantong");
                    }else if (velmeRaLossInfo.winPlatform == VelmeRaPlatform.KS){
                        reason.setAdnName("chuanshanjia");
                    }else {
                        reason.setAdnName("other");
                    }
                }else {
                    reason.setAdnName("guangdiantong");
                }
                mNativeAd.reportAdExposureFailed(2,reason);
            }
        }
    }

    @Override
    public void destroy() {

    }
}
