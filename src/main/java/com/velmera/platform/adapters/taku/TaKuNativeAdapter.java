/*
 * Requests one TaKu native ad per loadNativeAd call and, on success, wraps the SDK's material in a
 * VelmeraNativeMaterial that is passed to the listener with a bundle built from checkAdStatus. The
 * material carries a fresh ATNativeAdView as its container, app info that falls back to empty
 * strings, and a binding lambda. The caller runs that lambda with its own VelmeraNativeAdView,
 * click views and close view; it renders and prepares the SDK ad, then initListener attaches
 * event, download and dislike forwarders. The nativeAd field is the state shared by isReady,
 * initListener and destroy. Calls must go load, then wait for onNativeAdLoaded, then bind; destroy
 * clears both fields.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.BundleUtils;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;

/**
 * Loads one TaKu native ad through ATNative and hands it to the caller as an VelmeraNativeMaterial.
 * The SDK views are registered only when the caller runs the material's binding.
 */
public class TaKuNativeAdapter extends TaKuBaseAdapter implements VelmeraNativeAdAdapter {

    /**
     * Each loadNativeAd call replaces atNative and clears nativeAd, which is set on the next successful load.
     * Both fields describe the most recent request only.
     */
    private ATNative atNative;
    private  NativeAd nativeAd;

    public TaKuNativeAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Results arrive only through the SDK callbacks below. The method itself returns right after
     * makeAdRequest, with nativeAd already cleared.
     */
    @Override
    public void loadNativeAd(final VelmeraPlatformParams responseParams, Activity activity, final VelmeraNativeAdAdapterListener listener) {
        log("loadNativeAd: " + responseParams.adUnitId());
        // Cleared before the request so isReady reports false while this request is in flight,
        // rather than reporting an ad from an earlier call.
        nativeAd = null;
        // A one-element array is needed because the listener is created inside the ATNative
        // constructor call, before any variable holds the new instance. The callbacks read
        // request[0] only after the assignment below has completed.
        final ATNative[] request = new ATNative[1];
        // The field and request[0] get the same instance here, but the field can be replaced by a
        // later loadNativeAd call while this request's callbacks still use request[0].
        atNative = request[0] = new ATNative(getContext(activity), responseParams.adUnitId(), new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                log("onNativeAdLoaded");
                // Any exception while building the material is only printed to stderr, and in that
                // case the listener receives neither a loaded nor a failed callback.
                try{
                    // The ad is read from this request's own ATNative, not from the field.
                    final NativeAd loadedAd = request[0].getNativeAd();
                    // Both checks test the same local, so the field is set and the material is
                    // built together. When getNativeAd returns null, nativeAd keeps the null set
                    // at the start, and the listener is told the load failed.
                    if (loadedAd != null) {
                        nativeAd = loadedAd;
                    }
                    if (loadedAd != null) {
                        // The mute flag is read from the custom extra parameters and applied to
                        // the ad before its material is read.
                        nativeAd.setVideoMute(BundleUtils.isMuted(responseParams.getCustomExtraParameters()));
                        ATNativeMaterial adMaterial = nativeAd.getAdMaterial();
                        // One new container per loaded ad. It is both the view handed to the
                        // caller as the ad container and the view the binding later renders and
                        // prepares into.
                        ATNativeAdView atNativeAdView = new ATNativeAdView(getContext(activity));
                        VelmeraNativeMaterial velmeraNativeMaterial = new VelmeraNativeMaterial.Builder()
                                .setAdContainerView(atNativeAdView)
                                .setTitle(adMaterial.getTitle())
                                .setDescriptionText(adMaterial.getDescriptionText())
                                .setIconImgUrl(adMaterial.getIconImageUrl())
                                .setCallToAction(adMaterial.getCallToActionText())
                                .setMediaView(adMaterial.getAdMediaView())
                                .setImageUrlList(adMaterial.getImageUrlList())
                                .setMainImageUrl(adMaterial.getMainImageUrl())
                                .setLogoView(adMaterial.getAdLogoView())
                                .setAdChoiceIconUrl(adMaterial.getAdChoiceIconUrl())
                                .setAdFrom(adMaterial.getAdFrom())
                                .setDomain(adMaterial.getDomain())
                                .setWarning(adMaterial.getWarning())
                                .setAdNativeAppInfo(new VelmeraNativeAppInfo() {
                                    @Override
                                    public String getAppName() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getAppName() : "";
                                    }

                                    @Override
                                    public String getPublisher() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getPublisher() : "";
                                    }


                                    @Override
                                    public String getAppVersion() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getAppVersion() : "";
                                    }

                                    @Override
                                    public String getAppPrivacyUrl() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getAppPrivacyUrl() : "";
                                    }

                                    @Override
                                    public String getAppPermissonUrl() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getAppPermissonUrl() : "";
                                    }

                                    @Override
                                    public String getFunctionUrl() {
                                        return adMaterial.getAdAppInfo() != null ? adMaterial.getAdAppInfo().getFunctionUrl() : "";
                                    }
                                })
                                .setAdNativeBinding((nativeMaterial, view, clickViews, closeView) -> {
                                    try{
                                        // Once destroy has cleared atNative, binding returns
                                        // without rendering anything or attaching listeners.
                                        if (atNative == null) return;
                                        // Each setter maps one of the caller's subviews to its
                                        // role in the SDK. Subviews the caller leaves out are
                                        // passed as whatever the view's getter returns.
                                        ATNativePrepareInfo mPrepareInfo = new ATNativePrepareInfo();
                                        mPrepareInfo.setCloseView(closeView);
                                        mPrepareInfo.setTitleView(view.getTitleView());
                                        mPrepareInfo.setDescView(view.getDescView());
                                        mPrepareInfo.setIconView(view.getAdIconView());
                                        mPrepareInfo.setCtaView(view.getCtaView());
                                        mPrepareInfo.setMainImageView(view.getMainImageView());
                                        mPrepareInfo.setAdLogoView(view.getLogoView());
                                        mPrepareInfo.setAdFromView(view.getAdFromView());
                                        mPrepareInfo.setDomainView(view.getDomainView());
                                        mPrepareInfo.setWarningView(view.getWarningView());
                                        mPrepareInfo.setClickViewList(clickViews);
                                        // The caller's container is rendered into atNativeAdView
                                        // first, and prepare then registers the subviews against
                                        // that same view. The listeners are attached only after
                                        // both steps have succeeded.
                                        loadedAd.renderAdContainer(atNativeAdView, view.getAdContainer());
                                        loadedAd.prepare(atNativeAdView, mPrepareInfo);
                                        // The adInfo reported with every forwarded event comes
                                        // from the response params, not from the SDK's ATAdInfo.
                                        initListener(view, nativeMaterial, responseParams.getAdInfo());
                                    }catch (Exception e){
                                        System.err.println(e.getMessage());
                                    }
                                }).build();
                        // The load bundle is built from this request's own checkAdStatus result.
                        listener.onNativeAdLoaded(velmeraNativeMaterial, getLoadBundle(request[0].checkAdStatus()));
                    } else {
                        listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(VelmeraUtils.safeToInt(1000), "native is null"));
                    }
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                }
            }
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // The SDK error code goes through safeToInt, and the full error info becomes the
                // message. The first argument is always null.
                listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(VelmeraUtils.safeToInt(adError.getCode()), adError.getFullErrorInfo()));
            }
        });
        atNative.makeAdRequest();
    }

    /**
     * True once an ad has loaded for the latest request, until destroy.
     */
    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    /**
     * Attaches the event, download and dislike listeners to the ad in the nativeAd field, and does
     * nothing when that field is null. Each forwarder looks up the material's listener when the
     * event fires, so listeners set on the material after binding are still reached, and a missing
     * listener simply drops the event.
     */
    private void initListener(final VelmeraNativeAdView velmeraNativeAdView, final VelmeraNativeMaterial velmeraNativeMaterial, VelmeraAdInfo adInfo) {
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                // Deeplink results are received but not forwarded.
                @Override
                public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {
                }
                // Impressions and clicks report the caller's VelmeraNativeAdView and the response
                // adInfo, not the SDK's view and info.
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onImpression(velmeraNativeAdView, adInfo);
                    }
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onNativeAdClick(velmeraNativeAdView, adInfo);
                    }
                }

                // Video start and end map to onVideoStart and onVideoComplete on the material's
                // video listener.
                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoStart();
                    }

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoComplete();
                    }
                }

                // The SDK progress value is passed through unchanged as the first argument, with a
                // constant 1 as the second.
                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoProgressUpdate(progress, 1);
                    }
                }
            });

            // Only currBytes is forwarded, narrowed to int by a cast; totalBytes, fileName and
            // appName are dropped. For example, 5,000,000 bytes passes through as 5,000,000, while
            // counts above 2,147,483,647 wrap to a negative value.
            nativeAd.setAdDownloadListener(new ATAppDownloadListener() {
                @Override
                public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadStarted();
                    }
                }

                @Override
                public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadProgressUpdate((int) currBytes);
                    }
                }

                @Override
                public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadPaused((int) currBytes);
                    }
                }

                @Override
                public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFinished();
                    }
                }

                // A download failure carries the fixed code 1000 and the message "onDownloadFail",
                // with none of the SDK's details.
                @Override
                public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFailed(new VelmeraAdapterError(1000, "onDownloadFail"));
                    }
                }

                @Override
                public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onInstalled();
                    }
                }
            });
            // Tapping the SDK close button is forwarded as a dislike click carrying the response
            // adInfo.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    if (velmeraNativeMaterial.getDislikeListener() != null) {
                        velmeraNativeMaterial.getDislikeListener().onDislikeClick(adInfo);
                    }
                }
            });
        }
    }

    /**
     * Releases only the loaded NativeAd, if any, and clears both fields.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            // destory is the SDK's own method name. The ATNative instance is only dropped, not
            // released.
            nativeAd.destory();
        }
        nativeAd = null;
        atNative = null;
    }
}
