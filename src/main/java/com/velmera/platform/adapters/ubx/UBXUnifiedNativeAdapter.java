/*
 * Loads one native ad through the UBiX SDK and hands it to the Velmera mediation layer as a
 * VelmeraNativeMaterial, together with a revenue bundle. loadNativeAd attaches a load listener and
 * then starts the request. On success, the first returned ad goes into the nativeAd field and is
 * wrapped by anonymous app-info, video-control and custom-video adapters, which read that field
 * each time they are called. The material's binding hook calls registerView, which relays SDK
 * click, exposure, close, download-confirm, download and video events to the listeners the
 * material holds when each event fires. isReady, onBidingCallback and destroy act on the same
 * field, so all of them target the most recently loaded ad.
 */
package com.velmera.platform.adapters.ubx;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraCustomDownloadConfirmListener;
import com.velmera.media.nativeAd.VelmeraCustomVideo;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.media.nativeAd.VelmeraVideoControl;
import com.velmera.platform.adapters.ubix.R;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXDownloadConfirmCallback;
import com.ubix.ssp.open.manager.UBiXAdManager;
import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXImage;
import com.ubix.ssp.open.nativee.UBiXNativeAdDownloadListener;
import com.ubix.ssp.open.nativee.UBiXNativeAdListener;
import com.ubix.ssp.open.nativee.UBiXNativeInteractionListener;
import com.ubix.ssp.open.nativee.UBiXNativeManager;
import com.ubix.ssp.open.nativee.UBiXNativeVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts one UBiX native ad to the Velmera native material. The single nativeAd field is shared by
 * the load callback, every material callback, isReady, bidding and destroy. Each successful load
 * replaces it.
 */
public class UBXUnifiedNativeAdapter extends VelmeraAdapterBase implements VelmeraNativeAdAdapter {
    /**
     * Stays null until a load succeeds with a non-empty list. It is written only in
     * onAdLoadSucceed and never set back to null, not even by destroy.
     */
    private NativeAd nativeAd;

    public UBXUnifiedNativeAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns nothing directly. Results arrive later through listener, either onNativeAdLoaded
     * with the built material or onNativeAdLoadFailed. Each call creates its own SDK manager, but
     * the resulting ad is kept in the shared field, so the last successful load wins.
     */
    @Override
    public void loadNativeAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraNativeAdAdapterListener listener) {
        // A null activity falls back to the inherited getApplicationContext(); otherwise the
        // activity's application context is used, not the activity itself.
        Context context = getContext(activity);
        String adUnitId = responseParams.adUnitId();

        // A new manager is created per call and is not stored. After this method returns, only the
        // loaded NativeAd survives, through the field.
        UBiXNativeManager nativeManager = UBiXAdManager.createNativeAd();
        nativeManager.loadNativeAd(context, adUnitId, new UBiXNativeAdListener() {
            @Override
            public void onAdLoadSucceed(List<NativeAd> nativeAds) {
                try {
                    log("onAdLoadSucceed ");
                    // A null or empty list produces no listener callback at all, neither loaded
                    // nor failed. When several ads come back, only index 0 is used and the rest
                    // are dropped.
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        log("getPrice " + nativeAds.get(0).getPrice());
                        // Overwrites any earlier ad. Adapters built for a previous material read
                        // the field at call time, so after this line they also act on the new ad.
                        nativeAd = nativeAds.get(0);
                        if (nativeAd != null) {
                            // Revenue is the SDK price widened to a double with no scaling, so a
                            // price of 35 becomes revenue 35.0. The currency string is fixed and
                            // does not come from the ad.
                            Bundle materialParams = new Bundle();
                            materialParams.putDouble("revenue", nativeAd.getPrice());
                            materialParams.putString("currency", "CNY");
                            String mainImage = nativeAd.getImageUrl();
                            List<UBiXImage> ubixImages = nativeAd.getImageList();
                            // Stays null, not an empty list, when the SDK gives no image list. The
                            // builder then receives null, while the single main image URL is still
                            // set separately. URL order follows getImageList.
                            List<String> imageList = null;
                            if(null != ubixImages && !ubixImages.isEmpty()){
                                imageList = new ArrayList<>();
                                for (int i = 0; i < ubixImages.size(); i++) {
                                    imageList.add(ubixImages.get(i).getUrl());
                                }
                            }
                            // An ImageView is always created and passed as the logo view, even
                            // when getAdLogo is null and it stays empty. The ad-logo bitmap set on
                            // the builder comes from the adapter's own drawable resource, not from
                            // the SDK.
                            ImageView logoIV = new ImageView(getContext(activity));
                            if(nativeAd.getAdLogo() != null){
                                logoIV.setImageDrawable(nativeAd.getAdLogo());
                            }
                            // creative type 1 = single image, 2 = multiple images, anything else = video
                            AdMaterialType adMaterialType;
                            // getCreativeType is read up to twice. Any value other than 1 or 2,
                            // for example 0 or 3, ends in the final branch.
                            if(nativeAd.getCreativeType() == 1){
                                adMaterialType = AdMaterialType.IMAGE;
                            }else if(nativeAd.getCreativeType() == 2){
                                adMaterialType = AdMaterialType.MULTIPLE_IMAGE;
                            }else {
                                adMaterialType = AdMaterialType.VIDEO;
                            }
                            // The built material holds no direct reference to the ad. Its
                            // app-info, video-control, custom-video and binding hooks all go back
                            // through the nativeAd field or registerView.
                            VelmeraNativeMaterial velmeraMaterial = new VelmeraNativeMaterial.Builder()
                                    .setTitle(nativeAd.getTitle())
                                    .setDescriptionText(nativeAd.getDesc())
                                    .setMainImageUrl(mainImage)
                                    .setAdLogoBitmap(BitmapFactory.decodeResource(getContext(activity).getResources(),
                                            R.drawable.lm_ubix_adapter))
                                    .setImageUrlList(imageList)
                                    .setLogoView(logoIV)
                                    .setAdFrom(nativeAd.getAdSource())
                                    .setCallToAction(nativeAd.getActionButtonText())
                                    .isDownloadAd(nativeAd.isDownloadAd())
                                    .setMediaView(nativeAd.getMediaView())
                                    .setAdMaterialType(adMaterialType)
                                    .setAdNativeAppInfo(new VelmeraNativeAppInfo() {
                                        // Each app-info getter returns an empty string only when
                                        // no ad is stored. Otherwise it returns whatever the SDK
                                        // gives, which may itself be null.
                                        @Override
                                        public String getAppName() {
                                            return nativeAd!=null?nativeAd.getAppName():"";
                                        }

                                        @Override
                                        public String getAppVersion() {
                                            return nativeAd!=null?nativeAd.getAppVersion():"";
                                        }

                                        @Override
                                        public String getAppPermissonUrl() {
                                            return nativeAd!=null? nativeAd.getAppPermissionLink():"";
                                        }

                                        @Override
                                        public String getAppPrivacyUrl() {
                                            return nativeAd!=null? nativeAd.getAppPrivacyLink():"";
                                        }

                                        @Override
                                        public String getFunctionUrl() {
                                            return nativeAd!=null? nativeAd.getAppIntroduceLink():"";
                                        }

                                        @Override
                                        public String getPublisher() {
                                            return nativeAd!=null?nativeAd.getAppPublisher():"";
                                        }
                                    })
                                    .setVideoControl(new VelmeraVideoControl() {
                                        // The control methods do nothing, and skip logging, when
                                        // no ad is stored. getVideoDuration returns -1 in that
                                        // case, which keeps "no ad" apart from a real duration of
                                        // 0.
                                        @Override
                                        public void startVideo() {
                                            if(nativeAd != null){
                                                log("startVideo");
                                                nativeAd.startVideo();
                                            }
                                        }

                                        @Override
                                        public void pauseVideo() {
                                            if(nativeAd != null){
                                                log("pauseVideo");
                                                nativeAd.pauseVideo();
                                            }
                                        }

                                        @Override
                                        public void setVideoMute(boolean mute) {
                                            if(nativeAd != null){
                                                log("setVideoMute: "+mute);
                                                nativeAd.setVideoMute(mute);
                                            }
                                        }

                                        @Override
                                        public long getVideoDuration() {
                                            return nativeAd!=null?nativeAd.getVideoDuration():-1;
                                        }
                                    })
                                    .setCustomVideo(new VelmeraCustomVideo() {
                                        // Each getter needs both the ad and its custom video, and
                                        // calls getCustomizeVideo up to twice. If either is
                                        // missing, strings fall back to an empty string and sizes
                                        // to 0. A 1280x720 video reports 1280 and 720, while an
                                        // absent one reports 0 and 0.
                                        @Override
                                        public String getVideoUrl() {
                                            return (nativeAd != null && nativeAd.getCustomizeVideo()!=null)?nativeAd.getCustomizeVideo().getVideoUrl():"";
                                        }

                                        @Override
                                        public String getCoverUrl() {
                                            return (nativeAd != null && nativeAd.getCustomizeVideo()!=null)?nativeAd.getCustomizeVideo().getCoverUrl():"";
                                        }

                                        @Override
                                        public String getMaterialId() {
                                            return (nativeAd != null && nativeAd.getCustomizeVideo()!=null)?nativeAd.getCustomizeVideo().getMaterialId():"";
                                        }

                                        @Override
                                        public int getVideoWidth() {
                                            return (nativeAd != null && nativeAd.getCustomizeVideo()!=null)?nativeAd.getCustomizeVideo().getVideoWidth():0;
                                        }

                                        @Override
                                        public int getVideoHeight() {
                                            return (nativeAd != null && nativeAd.getCustomizeVideo()!=null)?nativeAd.getCustomizeVideo().getVideoHeight():0;
                                        }

                                        // The report methods log before checking, so a log line
                                        // appears even when nothing is forwarded. Events reach the
                                        // SDK only when a custom video exists, and progress passes
                                        // current and total through unchanged.
                                        @Override
                                        public void reportVideoStart() {
                                            log("reportVideoStart");
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoStart();
                                            }
                                        }

                                        @Override
                                        public void reportVideoPause() {
                                            log("reportVideoPause");
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoPause();
                                            }
                                        }

                                        @Override
                                        public void reportVideoResume() {
                                            log("reportVideoResume");
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoResume();
                                            }
                                        }

                                        @Override
                                        public void reportVideoComplete() {
                                            log("reportVideoComplete");
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoComplete();
                                            }
                                        }

                                        @Override
                                        public void reportVideoError() {
                                            log("reportVideoError");
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoError();
                                            }
                                        }

                                        @Override
                                        public void reportVideoProgress(long current, long total) {
                                            log("reportVideoProgress: current="+current+"; total="+total);
                                            if (nativeAd != null && nativeAd.getCustomizeVideo()!=null) {
                                                nativeAd.getCustomizeVideo().reportVideoProgress(current, total);
                                            }
                                        }
                                    })
                                    .setAdNativeBinding((material, adNativeResponse, clickViewList, creativeViewList) -> {
                                        registerView(material, adNativeResponse, clickViewList, creativeViewList, responseParams.getAdInfo());
                                    })
                                    .build();
                            // Reached only when every SDK getter and the builder finish without
                            // throwing. Any exception skips this call and goes to the catch below.
                            listener.onNativeAdLoaded(velmeraMaterial, materialParams);
                        }
                    }
                } catch (Exception e) {
                    // An exception here is only printed to standard error. The listener then gets
                    // neither a loaded nor a failed callback for this request.
                    System.err.println(e.getMessage());
                }

            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                // The SDK error code and message are copied into a VelmeraAdapterError. The first
                // argument to onNativeAdLoadFailed is always null on this path.
                log("onAdLoadFailed errorCode=" + adError.getErrorCode() + ",ErrorMessage=" + adError.getErrorMessage());
                listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
            }
        });
        // Triggers the request on the same manager that was given the context, unit id and
        // listener in the call above. Results come back through that listener.
        nativeManager.loadAd(1);
    }

    /**
     * Returns true only when an ad has been stored and the SDK reports it valid. Before any load,
     * or after loads that returned nothing, the field is null and this returns false.
     */
    @Override
    public boolean isReady() {
        if (nativeAd != null && nativeAd.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * Called only from the material's binding lambda, and does nothing when no ad is stored. It
     * registers the views and then sets the confirm, download and video listeners on the current
     * ad. Each relay fetches the material's matching listener when the event fires and skips it if
     * null, so listeners set on the material after binding are still honoured.
     */
    private void registerView(VelmeraNativeMaterial velmeraNativeMaterial, VelmeraNativeAdView adNativeResponse, List<View> clickViewList, View creativeViewList, VelmeraAdInfo adInfo) {
        if (nativeAd != null) {
            nativeAd.registerViews(adNativeResponse, clickViewList, creativeViewList, new UBiXNativeInteractionListener() {
                @Override
                public void onAdClicked(View view) {
                    // The clicked view the SDK reports is not forwarded. The event instead carries
                    // the bound ad view and the adInfo captured at binding.
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onNativeAdClick(adNativeResponse, adInfo);
                    }
                }

                @Override
                public void onAdExposed() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onImpression(adNativeResponse, adInfo);
                    }
                }

                @Override
                public void onAdExposeFailed(AdError adError) {

                }

                @Override
                public void onAdClosed() {
                    // Close forwards only the bound ad view, without adInfo, unlike click and
                    // impression.
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onAdClose(adNativeResponse);
                    }
                }
            });
            // 设置应用下载弹窗监听
            nativeAd.setCustomDownloadConfirmListener((context, adBaseMessage, uBiXDownloadConfirmCallback) -> {
                // When the material has no confirm listener, nothing here touches the SDK's
                // confirm callback. Otherwise each of confirm, cancel and close is relayed
                // one-to-one to the SDK callback, and skipped if the SDK passed null.
                if (velmeraNativeMaterial.getCustomDownloadConfirmListener() != null) {
                    velmeraNativeMaterial.getCustomDownloadConfirmListener().onDownloadConfirm(context, adBaseMessage, new VelmeraCustomDownloadConfirmListener.VelmeraDownloadConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (uBiXDownloadConfirmCallback != null) {
                                uBiXDownloadConfirmCallback.onConfirm();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (uBiXDownloadConfirmCallback != null) {
                                uBiXDownloadConfirmCallback.onCancel();
                            }
                        }

                        @Override
                        public void onClose() {
                            if (uBiXDownloadConfirmCallback != null) {
                                uBiXDownloadConfirmCallback.onClose();
                            }
                        }
                    });
                }
            });

            // 设置监听应用下载时监听
            nativeAd.setDownloadListener(new UBiXNativeAdDownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // Download events map one-to-one to the material's download listener, and
                    // progress values pass unchanged, so onDownloading(40) becomes
                    // onDownloadProgressUpdate(40).
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadStarted();
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadProgressUpdate(progress);
                    }
                }

                @Override
                public void onDownloadPaused(int progress) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadPaused(progress);
                    }
                }

                @Override
                public void onDownloadResume(int progress) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadResume(progress);
                    }
                }

                @Override
                public void onDownloadFailed(AdError adError) {
                    // The SDK AdError becomes a VelmeraAdapterError with the same code and
                    // message. Video errors below use the same conversion.
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFailed(new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                    }
                }

                @Override
                public void onDownloadFinished(String path) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        // The downloaded file path given by the SDK is not passed on, because the
                        // material's callback takes no arguments.
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFinished();
                    }
                }
            });

            // 视频播放状态监听
            nativeAd.setVideoListener(new UBiXNativeVideoListener() {
                @Override
                public void onVideoStart() {
                    // Each SDK video event maps to the same-named event on the material's video
                    // listener, looked up fresh per event.
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoResume();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoError(new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                    }
                }

                @Override
                public void onVideoProgressUpdate(long current, long duration) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        // Position and duration are forwarded exactly as received, with no unit
                        // change.
                        velmeraNativeMaterial.getVideoListener().onVideoProgressUpdate(current, duration);
                    }
                }
            });
        }
    }

    /**
     * Public so the load path can reuse it for the logo view and for the resources behind the
     * bundled logo bitmap. It always yields an application-level context.
     */
    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    /**
     * The superclass is notified first. Only a win with a stored ad sends a notice to the SDK; a
     * loss sends nothing here. The notice uses the winning price from mBidingInfo, cast to long so
     * the fraction is dropped (12.9 becomes 12), or the ad's own price when no info is given.
     * Exceptions are printed, not rethrown.
     */
    @Override
    public void onBidingCallback(boolean isSuccess, VelmeRaLossInfo mBidingInfo) {
        super.onBidingCallback(isSuccess, mBidingInfo);
        try {
            if (nativeAd != null && isSuccess) {
                nativeAd.winNotice(mBidingInfo != null ? (long) mBidingInfo.winPrice : nativeAd.getPrice());
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Releases the SDK ad but keeps the reference, so afterwards isReady returns whatever isValid
     * reports for the destroyed ad. Until the next successful load, the material's adapters still
     * call into that ad.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
