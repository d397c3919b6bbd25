/*
 * Adapts the GDT SDK's NativeUnifiedAD to the Velmera native ad contract, and the adapter also
 * serves as the app compliance info source for the material it builds. loadNativeAd requests one
 * ad. On success the first returned NativeUnifiedADData is kept in a field and wrapped in a
 * VelmeraNativeMaterial, whose binding callback later ties the ad to the caller's view, and it is
 * reported with its eCPM as revenue. Readiness, bidding notices, the compliance getters and
 * destroy all share the fields set during loading and binding: the ad data, the container, the
 * compliance info and the two Velmera listeners. Binding must follow a successful load, because it
 * draws into the container created then.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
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
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 广点通 原生广告适配器
 */
public class GDTUnifiedNativeAdapter extends GDTBaseAdapter implements VelmeraNativeAdAdapter, VelmeraNativeAppInfo {

    /**
     * The single ad kept from the latest successful load; isReady, the bidding notices and destroy
     * act on it.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    private VelmeraAppDownLoadListener mDownloadListener = null;
    /**
     * Filled by the binding callback and cleared by destroy; exposure and click events are dropped
     * while it is null.
     */
    private VelmeraNativeEventListener mEventListener = null;
    /**
     * Created on load and handed both to the material as its container view and to bindAdToView,
     * so the SDK draws into the same container the caller lays out.
     */
    private NativeAdContainer nativeAdContainer;
    private NativeUnifiedADAppMiitInfo complianceInfo;

    public GDTUnifiedNativeAdapter(Logger logger) {
        super(logger);
    }


    @Override
    public void loadNativeAd(VelmeraPlatformParams params, Activity activity, VelmeraNativeAdAdapterListener adapterListener) {
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        // getContext, inherited from the base class, supplies the context for both this loader and
        // the container built on success.
        NativeUnifiedAD adManager = new NativeUnifiedAD(getContext(activity), mSpaceId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                try {
                    log(" loadUnifiedNativeAd onNativeExpressAdLoad");
                    // A null or empty list is reported as BAD_REQUEST, so the caller still gets a
                    // load failure rather than no callback.
                    if (list == null || list.isEmpty()) {
                        if (adapterListener != null) {
                            adapterListener.onNativeAdLoadFailed(null, VelmeraAdapterError.BAD_REQUEST);
                        }
                        log(" loadUnifiedNativeAd load error: BAD_REQUEST");
                        return;
                    }

                    nativeUnifiedADData = list.get(0);
                    if (nativeUnifiedADData != null) {
                        // The compliance info is cached for the VelmeraNativeAppInfo getters. Each
                        // getter returns an empty string while it is null.
                        complianceInfo = nativeUnifiedADData.getAppMiitInfo();
                        String iconImgUrl = nativeUnifiedADData.getIconUrl();
                        // A new container is made for each load and replaces any earlier one held
                        // in nativeAdContainer.
                        nativeAdContainer = new NativeAdContainer(getContext(activity));
                        VelmeraNativeMaterial material = new VelmeraNativeMaterial.Builder()
                                .setAdContainerView(nativeAdContainer)
                                .setTitle(nativeUnifiedADData.getTitle())
                                .setDescriptionText(nativeUnifiedADData.getDesc())
                                .setIconImgUrl(iconImgUrl)
                                .setAdMaterialType(getAdType(nativeUnifiedADData.getAdPatternType()))
                                .setCallToAction(nativeUnifiedADData != null ? nativeUnifiedADData.getButtonText() : null)
                                .setImageUrlList(nativeUnifiedADData.getImgList())
                                .setMainImageUrl(nativeUnifiedADData.getImgUrl())
                                .isDownloadAd(nativeUnifiedADData.isAppAd())
                                .setAdNativeAppInfo(GDTUnifiedNativeAdapter.this)
                                .setAdLogoBitmap(null)
                                .setAdNativeBinding((materialParam, nativeAdView, clickables, creatives) -> {
                                    try {
                                        mDownloadListener = materialParam.getDownLoadListener();
                                        mEventListener = materialParam.getEventListener();
                                        bindAdToRootContainer(nativeUnifiedADData, nativeAdView, clickables, params.getAdInfo());
                                    } catch (Exception e) {
                                        System.err.println(e.getMessage());
                                    }
                                })
                                .setAdFrom("")
                                .build();

                        // Revenue is the int eCPM as a double tagged CNY, e.g. 120 becomes 120.0.
                        int eCPM = nativeUnifiedADData.getECPM();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", eCPM);
                        bundle.putString("currency", "CNY");
                        log(" loadUnifiedNativeAd load success");
                        if (adapterListener != null) {
                            adapterListener.onNativeAdLoaded(material, bundle);
                        }
                    }
                } catch (Throwable excepiton) {
                    log(excepiton.toString());
                }
            }


            @Override
            public void onNoAD(AdError adError) {
                // Defaults of 0 and an empty message let a failure be reported even when the SDK
                // passes a null error.
                int errNo = 0;
                String errMsg = "";
                if (adError != null) {
                    errNo = adError.getErrorCode();
                    errMsg = adError.getErrorMsg();
                }
                log(" loadUnifiedNativeAd onNativeLoadFail code:" + errNo + " message:" + errMsg);
                if (adapterListener != null) {
                    adapterListener.onNativeAdLoadFailed(null, new VelmeraAdapterError(errNo, errMsg));
                }
            }
        });
        // Only one ad is requested, which is why onADLoaded uses just the first element of the
        // list.
        adManager.loadData(1, new LoadAdParams());
    }

    private AdMaterialType getAdType(int adPatternType) {
        // GDT ad pattern types: 1 is large single image, 2 is video, 4 is single image
        AdMaterialType materialType = AdMaterialType.MULTIPLE_IMAGE;
        if (adPatternType == 2) {
            materialType = AdMaterialType.VIDEO;
        } else if (adPatternType == 4 || adPatternType == 1) {
            materialType = AdMaterialType.IMAGE;
        }
        return materialType;
    }

    @Override
    public boolean isReady() {
        // isValid is checked as well as null, so a loaded ad that is no longer valid reports not
        // ready.
        return nativeUnifiedADData != null && nativeUnifiedADData.isValid();
    }

    @Override
    public void destroy() {
        // The data reference itself is kept after its destroy call, while the container and both
        // listeners are dropped, so later exposure and click events are no longer forwarded.
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.destroy();
        }
        if (nativeAdContainer != null) {
            nativeAdContainer = null;
        }
        mDownloadListener = null;
        mEventListener = null;
    }

    @Override
    public String getAppName() {
        if(complianceInfo!=null)
        return complianceInfo.getAppName();
        return "";
    }

    @Override
    public String getAppVersion() {
        if(complianceInfo!=null)
        return complianceInfo.getVersionName();
        return "";
    }

    @Override
    public String getAppPermissonUrl() {
    // Permission and function URLs map to the SDK's permissions URL and description URL
    // respectively.
    if(complianceInfo!=null)
        return complianceInfo.getPermissionsUrl();
        return "";
    }

    @Override
    public String getFunctionUrl() {
    if(complianceInfo!=null)
        return complianceInfo.getDescriptionUrl();
        return "";
    }

    @Override
    public String getAppPrivacyUrl() {
    if(complianceInfo!=null)
        return complianceInfo.getPrivacyAgreement();
        return "";
    }

    @Override
    public String getPublisher() {
    if(complianceInfo!=null)
        return complianceInfo.getAuthorName();
        return "";
    }


    /**
     * Binds the SDK ad to the container made at load time together with the caller's clickable
     * views, then forwards exposure and click events to the Velmera event listener along with the
     * ad view and ad info.
     */
    public void bindAdToRootContainer(NativeUnifiedADData nativeUnifiedADData, VelmeraNativeAdView velmeraNativeAdView, List<View> clickViews, VelmeraAdInfo adInfo) {
        if (nativeUnifiedADData == null) {
            return;
        }
        // A weak reference keeps the SDK listener from holding the view; once the view has been
        // collected, events are dropped.
        WeakReference adView = new WeakReference<>(velmeraNativeAdView);
        // nativeAdContainer must already exist from loadNativeAd, because the SDK binds into that
        // container rather than into the caller's view.
        nativeUnifiedADData.bindAdToView(velmeraNativeAdView.getContext(), nativeAdContainer, null, clickViews);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("loadUnifiedNativeAd  onAdShow");
                if (mEventListener != null && adView.get() != null) {
                    mEventListener.onImpression((VelmeraNativeAdView) adView.get(), adInfo);
                }
            }

            @Override
            public void onADClicked() {
                log("loadUnifiedNativeAd onAdClicked");
                if (mEventListener != null && adView.get() != null) {
                    mEventListener.onNativeAdClick((VelmeraNativeAdView) adView.get(), adInfo);
                }
            }

            @Override
            public void onADError(AdError adError) {
                log("loadUnifiedNativeAd onADError");
            }

            @Override
            public void onADStatusChanged() {
                log("loadUnifiedNativeAd onADStatusChanged");
            }
        });
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        // The base class is told first; any exception while building or sending the SDK notice is
        // logged, not thrown.
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (nativeUnifiedADData != null) {
                final HashMap<String, Object> biddingResult = new HashMap<String, Object>();
                int ecpm = nativeUnifiedADData.getECPM();
                if (isWin) {
                    // 设置胜出时的通知
                    log("GDTSDK sendWinNotification ecpm:" + ecpm);
                    biddingResult.put("expectCostPrice", ecpm);
                    // Without loss info the highest losing price falls back to one below this ad's
                    // eCPM, e.g. 500 gives 499.
                    biddingResult.put("highestLossPrice", bidLossInfo != null ? (int) bidLossInfo.winPrice : ecpm - 1);
                    nativeUnifiedADData.sendWinNotification(biddingResult);
                } else {
                    // 设置流失时的通知
                    biddingResult.put("winPrice", bidLossInfo != null ? (int) bidLossInfo.winPrice : ecpm * 1.5);
                    biddingResult.put("lossReason", "2");
                    nativeUnifiedADData.sendLossNotification(biddingResult);
                }
            }
        } catch (final Exception e) {
            log(TAG + ",onBidingCallback Exception " + e);
        }
    }
}
