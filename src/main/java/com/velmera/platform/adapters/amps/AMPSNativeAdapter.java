/*
 * loadNativeAd requests a single item at screen width. When the first returned item is valid, it
 * builds material from that item's title, texts, images and source, with a fresh root container.
 * Registration is deferred to the binding lambda, which attaches the event and download listeners
 * and then binds the item into the container whenever the Velmera side invokes it. The load
 * callback, the binding, isReady, destroy and initListener all share the item field, so they act
 * on whatever item the latest load stored.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;

import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;

import java.util.List;

import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeAd;
import xyz.adscope.amps.ad.unified.AMPSUnifiedNativeLoadEventListener;
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedAdEventListener;
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedDownloadListener;
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedPattern;
import xyz.adscope.amps.ad.unified.view.AMPSUnifiedRootContainer;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;
import xyz.adscope.amps.tool.util.AMPSScreenUtil;

/**
 * Requests one native item and exposes it as an VelmeraNativeMaterial that binds into an
 * AMPSUnifiedRootContainer.
 */
public class AMPSNativeAdapter extends AMPSBaseAdapter implements VelmeraNativeAdAdapter {

    /**
     * Assigned from the first list entry before the validity check, so a null or invalid item also
     * replaces an earlier one.
     */
    private AMPSUnifiedNativeItem nativeAd;
    public AMPSNativeAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadNativeAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraNativeAdAdapterListener listener) {
        int adCount = 1;//广告数量展位
        AMPSRequestParameters ampsRequestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId(responseParams.adUnitId())
                .setTimeOut(8000)
                .setWidth(AMPSScreenUtil.getScreenWidth(getContext(activity)))
                .setHeight(0)
                .setAdCount(adCount)
                .build();

        // The AMPSUnifiedNativeAd stays local; only the item it delivers is kept.
        AMPSUnifiedNativeAd unifiedNativeAd = new AMPSUnifiedNativeAd(getContext(activity), ampsRequestParameters, new AMPSUnifiedNativeLoadEventListener() {
            @Override
            public void onAmpsAdLoad(List<AMPSUnifiedNativeItem> nativeItemList) {
                log(" onAmpsAdLoad");
                try {
                    // A null or empty list is reported as NO_FILL, the same as an unusable item.
                    if (nativeItemList != null && !nativeItemList.isEmpty()) {
                        nativeAd = nativeItemList.get(0);
                        // An item that is null or not valid is reported as NO_FILL.
                        if (nativeAd != null && nativeAd.isValid()) {
                            // One new container per load. The same instance goes into the material
                            // and into bindAdToRootContainer inside the binding.
                            AMPSUnifiedRootContainer containerView = new AMPSUnifiedRootContainer(getContext(activity));
                            VelmeraNativeMaterial.Builder builder = new VelmeraNativeMaterial.Builder()
                                    .setTitle(nativeAd.getTitle())
                                    .setAdContainerView(containerView)
                                    .setDescriptionText(nativeAd.getDesc())
                                    .setAdMaterialType(changeAdType(nativeAd.getAdPattern()))
                                    .setCallToAction("查看详情")
                                    .setAdFrom(nativeAd.getAdSource())
                                    .setLogoView(nativeAd.getAdSourceLogo())
                                    .setIconImgUrl(nativeAd.getIconUrl())
                                    .setMainImageUrl(nativeAd.getMainImageUrl())
                                    .setImageUrlList(nativeAd.getImagesUrl())
                                    .setAdNativeBinding((velmeraNativeMaterial, velmeraNativeAdView, nonViews, clickViews) -> {

                                        // The event and download listeners are set on the item
                                        // before it is bound to the container.
                                        initListener(velmeraNativeAdView, velmeraNativeMaterial,responseParams.getAdInfo());//广告事件监听
                                        //注册
                                        if (nativeAd != null) {
                                            nativeAd.bindAdToRootContainer(activity, containerView, nonViews, List.of(velmeraNativeAdView.getCtaView()));
                                        }
                                    });

                            // The eCPM is read from the stored item through getECPM and reported
                            // together with the built material.
                            listener.onNativeAdLoaded(builder.build(), getEcpmBundle(nativeAd.getECPM()));

                        } else {
                            listener.onNativeAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
                        }
                    } else {
                        listener.onNativeAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
                    }

                } catch (Exception ex) {
                    // Exceptions while building are printed to stderr, and no listener method is
                    // called for them.
                    System.err.println(ex.getMessage());
                }
            }

            @Override
            public void onAmpsAdFailed(AMPSError ampsError) {
                log(" onAdError" + " code:" + ampsError.getCode() + "; message:" + ampsError.getMessage());
                // No material is passed; the AMPS error is converted through changeVelmeraError.
                listener.onNativeAdLoadFailed(null, changeVelmeraError(ampsError));
            }
        });
        unifiedNativeAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Requires a stored item that AMPS reports as valid.
        return nativeAd != null && nativeAd.isValid();
    }


    @Override
    public void destroy() {
        // Only the item is destroyed, since the AMPSUnifiedNativeAd that loaded it is not kept.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Forwards the stored item's exposure, click and download callbacks to whatever listeners the
     * material holds when each event fires. Each forward checks for null, so events before a
     * listener is set are dropped. Impressions and clicks carry the bound view and the ad info
     * from the response parameters.
     */
    private void initListener(VelmeraNativeAdView velmeraNativeAdView, VelmeraNativeMaterial velmeraNativeMaterial,VelmeraAdInfo adInfo) {
        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(new AMPSUnifiedAdEventListener() {
                @Override
                public void onADExposed() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onImpression(velmeraNativeAdView, adInfo);
                    }
                }

                @Override
                public void onADClicked() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onNativeAdClick(velmeraNativeAdView, adInfo);
                    }
                }

                @Override
                public void onADExposeError(int errCode, String errMsg) {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onAdClose(velmeraNativeAdView);
                    }
                }
            });

            // Download states and progress values are relayed one to one, and a failed download
            // passes null in place of an error.
            nativeAd.setDownloadListener(new AMPSUnifiedDownloadListener() {
                @Override
                public void onDownloadPaused(int progress) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadPaused(progress);
                    }
                }

                @Override
                public void onDownloadStarted() {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadStarted();
                    }
                }

                @Override
                public void onDownloadProgressUpdate(int progress) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadProgressUpdate(progress);
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFinished();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFailed(null);
                    }
                }

                @Override
                public void onInstalled() {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onInstalled();
                    }
                }
            });
        }
    }

    /**
     * Text-image and any unmatched pattern, including null, map to IMAGE. Three images map to
     * MULTIPLE_IMAGE and video maps to VIDEO.
     */
    private AdMaterialType changeAdType(AMPSUnifiedPattern pattern) {
        if (AMPSUnifiedPattern.AD_PATTERN_TEXT_IMAGE.equals(pattern)) {
            return AdMaterialType.IMAGE;
        } else if (AMPSUnifiedPattern.AD_PATTERN_3_IMAGES.equals(pattern)) {
            return AdMaterialType.MULTIPLE_IMAGE;
        } else if (AMPSUnifiedPattern.AD_PATTERN_VIDEO.equals(pattern)) {
            return AdMaterialType.VIDEO;
        } else {
            return AdMaterialType.IMAGE;
        }
    }
}
