/*
 * Loads an SDK native ad for self-rendering and turns it into a VelmeraNativeMaterial that the
 * caller lays out itself. On load, convertNativeAd wraps a new FrameLayout in an SDK NativeAdView,
 * copies text, image URLs and the material type into a builder, and asks the SDK for download-app
 * details that fill the fields behind most VelmeraNativeAppInfo getters. The builder's binding
 * callback, once invoked, captures the caller's event and download listeners plus the container
 * view, and registers the click views with the SDK. Impression and click events reach the event
 * listener only after that binding.
 */
package com.velmera.platform.adapters.huichuan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraAppDownLoadListener;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.elravo.api.AdError;
import com.elravo.api.NativeAd;
import com.elravo.api.NativeAdView;
import com.elravo.api.RequestInfo;
import com.elravo.common.Image;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Self-rendered native adapter. It turns the SDK ad into VelmeraNativeMaterial and also supplies the
 * app details of download ads.
 */
public class HuiChuanUnifiedNativeAdapter extends HuiChuanBaseAdapter implements VelmeraNativeAdAdapter, VelmeraNativeAppInfo {

    /**
     * The loaded ad, set in onAdLoaded and read by isReady, destroy and the bidding callback.
     */
    private NativeAd ad;
    /**
     * Created in convertNativeAd and used by bindAdToRootContainer; the binding lambda is built
     * inside convertNativeAd, so the view always exists by the time binding runs.
     */
    private NativeAdView nativeAdView;


    /**
     * A weak reference does not keep the caller's view alive; get() can return null, which the
     * event callbacks check.
     */
    private WeakReference<VelmeraNativeAdView> velmeraNativeView;
    /**
     * Both listeners come from the caller's root container during binding and stay null until
     * then.
     */
    private VelmeraAppDownLoadListener mDownloadListener = null;
    private VelmeraNativeEventListener mEventListener = null;

    // app信息
    private String iconUrl;
    /**
     * These app fields are filled only by the fetchDownloadApkInfo callback in convertNativeAd;
     * until it runs with non-null info, the string getters below return null.
     */
    private long fileSize;
    private String appName;
    private String authorName;
    private String versionName;
    private String permissionUrl;
    private String privacyAgreementUrl;
    private String functionDescUrl;



    public HuiChuanUnifiedNativeAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns the image URL, so a missing image yields "" rather than null.
     */
    private String coverImage(Image imageObject) {
        if (imageObject != null) {

            return imageObject.getUrl();
        } else {
            return "";
        }
    }

    /**
     * A null list gives an empty list; URLs keep the SDK's order.
     */
    private List<String> getImageList(List<Image> list) {
        List<String> assetImageList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getUrl();
                assetImageList.add(url);

            }
        }
        return assetImageList;
    }

    @Override
    public void loadNativeAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraNativeAdAdapterListener listener) {
        mSpaceId = responseParams.adUnitId();
        isBidding = responseParams.isBiddingAd();
        // A fresh RequestInfo with nothing set on it is passed along.
        RequestInfo requestInfo = new RequestInfo();
        NativeAd.getAd(getContext(activity), mSpaceId, requestInfo, new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {

                try {
                    // Stored before conversion, so destroy can still reach the ad if conversion
                    // fails.
                    HuiChuanUnifiedNativeAdapter.this.ad = ad;
                    VelmeraNativeMaterial materialData = convertNativeAd(ad, getContext(activity));
                    Bundle bundle = new Bundle();
                    // Revenue is the SDK price, with the currency fixed to CNY.
                    bundle.putDouble("revenue", ad.getPrice());
                    bundle.putString("currency", "CNY");
                    log(" loadUnifiedNativeAd load success");
                    if (listener != null) {
                        listener.onNativeAdLoaded(materialData, bundle);
                    }

                } catch (Exception e) {
                    // Failures, including those in convertNativeAd, are printed and reported to
                    // the listener as a load failure with code 0.
                    System.err.println(e.getMessage());
                    if (listener != null) {
                        // Unlike the load-error path, failures here use code 0, and a null message
                        // becomes an empty string.
                        listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(0, e.getMessage() == null ? "" : e.getMessage()));
                    }
                }


            }

            //广告展示成功回调
            @Override
            public void onAdShown(NativeAd nativeAd) {
                log("loadUnifiedNativeAd  onAdShow");

                // The impression is forwarded only after binding has supplied the event listener
                // and while the bound view is still reachable.
                if (mEventListener != null && velmeraNativeView!=null && velmeraNativeView.get() != null) {
                    mEventListener.onImpression(velmeraNativeView == null ? new VelmeraNativeAdView(getContext(activity)) : velmeraNativeView.get(), responseParams.getAdInfo());
                }
            }

            //广告点击回调
            @Override
            public void onAdClicked(NativeAd nativeAd) {
                // Clicks follow the same rule as impressions.
                if (mEventListener != null && velmeraNativeView!=null && velmeraNativeView.get() != null) {
                    mEventListener.onNativeAdClick(velmeraNativeView == null ? new VelmeraNativeAdView(getContext(activity)) : velmeraNativeView.get(), responseParams.getAdInfo());
                }
            }

            // Download status, close and generic events are received but not forwarded.
            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int status) {

            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {

            }

            //广告加载失败回调
            @Override
            public void onAdError(AdError adError) {
                // A null AdError is reported as code 0 with an empty message.
                int code = 0 ;
                String msg = "";
                if (adError !=null){
                    code = adError.getErrorCode();
                    msg = adError.getErrorMessage();
                }

                 log(" loadUnifiedNativeAd onNativeLoadFail code:" + code
                        + " message:" + msg);

                if (listener != null) {
                    listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(code, msg));
                }
            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int event, Object extra) {

            }


            // The list form of the load callback is ignored; only the single-ad onAdLoaded above
            // reports results.
            @Override
            public void onAdLoaded(List<NativeAd> list) {

            }
        });
    }

    /**
     * 将SDK原生广告数据转换成AdbidNativeMaterial
     */
    private VelmeraNativeMaterial convertNativeAd(NativeAd ad, Context context) {
        // The assets supply every text and image field of the material below.
        NativeAd.NativeAssets nativeAsset = ad.getAdAssets();

        //获得自渲染的根布局容器
        //确保在调用 registerViewForInteraction 方法之前，调用 setNativeAd方法，对容器view中的各个子控件进行赋值。
        nativeAdView = new NativeAdView(context);
        final FrameLayout rootView = new FrameLayout(context);
        //将根布局作为自定义view设置进NativeAdView，做曝光与点击监测
        nativeAdView.setCustomView(rootView);
        // This runs during conversion, so it always precedes the registerViewForInteraction call
        // made at binding time.
        nativeAdView.setNativeAd(ad);

        // The details arrive through a callback, and the material is built without waiting for it;
        // a null result leaves earlier values in place.
        ad.fetchDownloadApkInfo((downloadApkInfo -> {
            if (downloadApkInfo != null) {
                iconUrl = downloadApkInfo.iconUrl;
                fileSize = downloadApkInfo.fileSize;
                appName = downloadApkInfo.appName;
                authorName = downloadApkInfo.authorName;
                versionName = downloadApkInfo.versionName;
                permissionUrl = downloadApkInfo.permissionUrl;
                privacyAgreementUrl = downloadApkInfo.privacyAgreementUrl;
                functionDescUrl = downloadApkInfo.functionDescUrl;
            }
        }));


        // The cover URL goes both to setMainImageUrl and to addImageUrl after the covers list is
        // set; passing this as app info makes this adapter's getters the material's app details.
        VelmeraNativeMaterial.Builder builder = new VelmeraNativeMaterial.Builder()
                .setTitle(nativeAsset.getTitle())
                .setAdContainerView(rootView)
                .setDescriptionText(nativeAsset.getDescription())
                .setIconImgUrl(coverImage(nativeAsset.getIcon()))
                .setCallToAction(nativeAsset.getCallToAction())
                .setImageUrlList(getImageList(nativeAsset.getCovers()))
                .setMainImageUrl(coverImage(nativeAsset.getCover()))
                .isDownloadAd(nativeAsset.isAppAd())
                .setAdMaterialType(getAdType(nativeAsset.getCreateType()))
                .addImageUrl(coverImage(nativeAsset.getCover()))
                .setAdLogoBitmap(nativeAsset.getAdLogo())
                .setAdNativeAppInfo(this)
                .setAdNativeBinding((rootContainerView, adContainerView, clickViews, creativeViews) -> {
                    // The listeners come from the caller's root container; storing them enables
                    // impression and click forwarding.
                    mDownloadListener = rootContainerView.getDownLoadListener();
                    mEventListener = rootContainerView.getEventListener();


                    // Only the ad container view is kept, weakly; it is what the event listener
                    // receives.
                    velmeraNativeView = new WeakReference<>(adContainerView);
                    // Registers the caller's click views with the SDK view prepared in
                    // convertNativeAd.
                    bindAdToRootContainer(ad, clickViews);

                })
                .setAdFrom("");


        return builder.build();
    }


    /**
     * Maps the SDK creative type: 3 to multiple images, 4 and 5 to video, and anything else to a
     * single image, e.g. 5 gives VIDEO and 7 gives IMAGE.
     */
    private AdMaterialType getAdType(int adType) {
        switch (adType) {
            case 3:
                return AdMaterialType.MULTIPLE_IMAGE;
            case 4:
            case 5:
                return AdMaterialType.VIDEO;
            default:
                return AdMaterialType.IMAGE;
        }
    }

    /**
     * 绑定广告视图到自渲染的根容器中，绑定各个点击事件。
     *
     * @param clickViews 可点击的视图
     */
    private void bindAdToRootContainer(NativeAd ad, List<View> clickViews) {

        // Uses the nativeAdView field, so it binds whichever view the latest conversion created.
        ad.registerViewForInteraction(nativeAdView, clickViews,null);

    }

    @Override
    public boolean isReady() {

        return ad != null && ad.isValid();
    }

    @Override
    public void destroy() {
        // The weak reference is cleared first, so no further impressions or clicks are forwarded
        // after destroy.
        if (velmeraNativeView !=null){
            velmeraNativeView.clear();
            velmeraNativeView = null;
        }

        if (ad != null) {
            ad.destroy();
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        nativeAdView = null;
    }

    @Override
    public String getPublisher() {
        return "";
    }


    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppVersion() {
        return versionName;
    }

    @Override
    public String getAppPermissonUrl() {
        return permissionUrl;
    }

    @Override
    public String getAppPrivacyUrl() {
        return privacyAgreementUrl;
    }

    @Override
    public String getFunctionUrl() {
        return functionDescUrl;
    }

    @Override
    public void onBidingCallback(boolean isWinner, VelmeRaLossInfo lossInfo) {
        // Base handling runs first; the SDK is told the result only if an ad was loaded.
        super.onBidingCallback(isWinner, lossInfo);
        try {
            if( ad != null ){
                // Truncated to an int, e.g. 12.3 becomes 12.
                int winECPM = (int)ad.getPrice();
                // 竞价成功
                if(isWinner){
                    if( lossInfo != null ){
                        // A win reports lossInfo.winPrice when given, else the ad's own price.
                        winECPM = (int)lossInfo.winPrice;
                    }
                    ad.sendWinNotification(winECPM);
                } else{ // 竞价失败
                    // A loss without lossInfo reports 1.5 times the own price, so 12 gives 18;
                    // otherwise it reports lossInfo.winPrice.
                    int secondPrice = (int)( winECPM * 1.5);
                    if( lossInfo != null ){
                        secondPrice = (int)lossInfo.winPrice;
                    }
                    ad.sendLossNotification(secondPrice, 1);
                }
            }
        }  catch (Exception e) {
            // Failures inside the try are logged, not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
