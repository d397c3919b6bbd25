/*
 * Requests native ads from Sigmob's WindNativeUnifiedAd, keeps the first returned ad in adData,
 * and turns it into a VelmeraNativeMaterial whose binding callback later attaches that ad to the
 * host's views. loadNativeAd must run first: it resets adData, builds the request and reports a
 * loaded or failed result through the caller's listener. convertNativeAd copies the ad's app
 * details into fields that the VelmeraNativeAppInfo getters return. The binding step stores the
 * material's listeners so that Sigmob exposure, click and video events can be relayed.
 * onBidingCallback sends a win or loss notice priced from adData's eCPM, and destroy releases both
 * Sigmob objects.
 */
package com.velmera.platform.adapters.sigmob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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
import com.velmera.utils.VelmeraUtils;
import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sigmob native adapter: loads one native ad, maps it to an VelmeraNativeMaterial and reports
 * bidding results back to Sigmob. It also serves the download app info of the last loaded ad.
 */
public class SigmobUnifiedNativeAdapter extends SigmobBaseAdapter implements VelmeraNativeAdAdapter, VelmeraNativeAppInfo {

    /**
     * App details of the most recently converted ad; convertNativeAd overwrites or clears them on
     * each conversion and the getters below return them, so they describe the last loaded ad
     * rather than any particular material.
     */
    private String appName;
    private String versionName;
    private String authorName;
    private String permissionUrl;
    private String privacyAgreementUrl;
    private String functionDescUrl;
    /**
     * Both listeners are taken from the material when the host binds it; until then they are null,
     * and the Sigmob event callbacks drop exposure, click and close events.
     */
    private VelmeraAppDownLoadListener mDownloadListener = null;
    private VelmeraNativeEventListener mEventListener = null;
    private String iconUrl;
    /**
     * adData holds the first ad of the latest successful load and feeds conversion, binding,
     * bidding prices and destroy; windNativeUnifiedAd is the request object of the latest load.
     */
    private WindNativeAdData adData;
    private WindNativeUnifiedAd windNativeUnifiedAd;

    public SigmobUnifiedNativeAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Collects each image's URL in list order; a null input yields an empty list rather than null,
     * so the material gets a list either way.
     */
    private List<String> getImageList(List<SigImage> images) {
        List<String> list = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                list.add(images.get(i).getImageUrl());
            }
        }
        return list;
    }

    @Override
    public void loadNativeAd(VelmeraPlatformParams params, Activity activity, final VelmeraNativeAdAdapterListener listener) {
        this.mSpaceId = params.adUnitId();
        this.isBidding = params.isBiddingAd();
        // Clearing the previous ad first keeps isReady false until this request delivers a new
        // one.
        adData = null;
        WindNativeAdRequest request = new WindNativeAdRequest(mSpaceId, null, null);
        windNativeUnifiedAd = new WindNativeUnifiedAd(request);
        windNativeUnifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<WindNativeAdData> adArray, String message) {
                try {
                    // A null or empty result is reported as NO_FILL, and adData stays null.
                    if (adArray == null || adArray.isEmpty()) {
                        if (listener != null) {
                            listener.onNativeAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
                        }
                        return;
                    }
                    // Only the first ad is kept; any further ads in the list are ignored.
                    adData = adArray.get(0);
                    VelmeraNativeMaterial material = convertNativeAd(getContext(activity),params.getAdInfo());
                    Bundle extra = new Bundle();
                    // The eCPM passes through safeToInt before being stored as the double revenue
                    // value, next to the currency Sigmob reports.
                    extra.putDouble("revenue", VelmeraUtils.safeToInt(adData.getEcpm()));
                    extra.putString("currency", adData.getCurrency());
                    log(" loadUnifiedNativeAd load success");
                    if (null != listener && null != material) {
                        listener.onNativeAdLoaded(material, extra);
                    }
                } catch (Exception e) {
                    // Exceptions from conversion or from the listener are only printed to standard
                    // error.
                    System.err.println(e.getMessage());
                }

            }

            @Override
            public void onAdError(WindAdError error, String placementId) {
                // Load errors are logged, then mapped to the adapter error type through
                // changeError before reaching the listener.
                log(" loadUnifiedNativeAd onNativeLoadFail code:" + error.getErrorCode() + " message:" + error.getMessage());
                if (listener != null) {
                    listener.onNativeAdLoadFailed(null, changeError(error));
                }
            }
        });
        // The load listener is set before loadAd because the results arrive only through it.
        windNativeUnifiedAd.loadAd(1);
    }

    /**
     * True only after loadNativeAd has created the request object and an ad has been loaded.
     */
    @Override
    public boolean isReady() {
        return windNativeUnifiedAd != null && adData != null;
    }

    /**
     * Builds the material from adData and returns null only when adData is null. The app info
     * fields are taken from the ad, and are cleared when the ad carries no app info.
     */
    private VelmeraNativeMaterial convertNativeAd(Context context, VelmeraAdInfo adInfo) {
        Bitmap adLogo = null;
        if (adData != null) {
            if (adData.getAdAppInfo() != null) {
                appName = adData.getAdAppInfo().getAppName();
                authorName = adData.getAdAppInfo().getAuthorName();
                versionName = adData.getAdAppInfo().getVersionName();
                permissionUrl = adData.getAdAppInfo().getPermissionsUrl();
                privacyAgreementUrl = adData.getAdAppInfo().getPrivacyAgreementUrl();
                functionDescUrl = adData.getAdAppInfo().getDescriptionUrl();
            } else {
                appName = null;
                authorName = null;
                versionName = null;
                permissionUrl = null;
                privacyAgreementUrl = null;
                functionDescUrl = null;
            }
            // The binding lambda captures this adapter, so binding uses whatever adData holds at
            // bind time, not necessarily the ad present at conversion; isDownloadAd is true only
            // for interaction type 1.
            return new VelmeraNativeMaterial.Builder()
                    .setTitle(adData.getTitle())
                    .setDescriptionText(adData.getDesc())
                    .setIconImgUrl(adData.getIconUrl())
                    .setCallToAction(adData.getCTAText())
                    .setImageUrlList(getImageList(adData.getImageList()))
                    .isDownloadAd(adData.getInteractionType() == 1)
                    .setAdNativeAppInfo(this)
                    .setMediaView(adData.getAdView())
                    .setAdMaterialType(getAdType(adData.getAdPatternType()))
                    .setAdLogoBitmap(adData != null ? adData.getAdLogo() : adLogo)
                    .setAdNativeBinding((material, rootView, viewList, root) -> {
                        // The material's listeners are captured at bind time because the Sigmob
                        // callbacks registered in bindAdToRootContainer read them from these
                        // fields.
                        mDownloadListener = material.getDownLoadListener();
                        mEventListener = material.getEventListener();
                        bindAdToRootContainer(material, rootView, viewList, root, adInfo);
                    })
                    .setAdFrom("")
                    .build();
        }
        return null;
    }

    // Sigmob pattern type: 1 = video, 3 = multiple images, anything else = single image
    private AdMaterialType getAdType(int adPatternType) {
        if (adPatternType == 1)
            return AdMaterialType.VIDEO;
        if (adPatternType == 3) {
            return AdMaterialType.MULTIPLE_IMAGE;
        }
        return AdMaterialType.IMAGE;
    }

    private void bindAdToRootContainer(VelmeraNativeMaterial ad, VelmeraNativeAdView rootView, List<View> clickableViewList, View templateView, VelmeraAdInfo adInfo) {
        // Nothing is bound when no ad has been loaded.
        if (adData != null) {

            // The Sigmob media view is attached only when the host's multi-image view is a
            // ViewGroup; otherwise no video callbacks are registered, though click binding below
            // still happens.
            if (rootView.getMutiImageView() instanceof ViewGroup) {
                adData.bindMediaView((ViewGroup) rootView.getMutiImageView(), new WindNativeAdData.NativeADMediaListener() {
                    @Override
                    public void onVideoLoad() {
                        // Sigmob supplies no progress values here, so a finished video load is
                        // reported as full progress, 100 of 100.
                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoProgressUpdate(100, 100);
                        }
                    }

                    @Override
                    public void onVideoError(WindAdError windAdError) {
                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoError(changeError(windAdError));
                        }
                    }

                    @Override
                    public void onVideoStart() {

                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoStart();
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoPause();
                        }
                    }

                    @Override
                    public void onVideoResume() {
                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoResume();
                        }
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (ad.getVideoListener() != null) {
                            ad.getVideoListener().onVideoComplete();
                        }
                    }

                });
            }

            // The host's clickable view list is passed as both list arguments; the events below go
            // to mEventListener with the rootView and the adInfo captured at conversion.
            adData.bindViewForInteraction(rootView, clickableViewList, clickableViewList, templateView, new NativeADEventListener() {
                @Override
                public void onAdExposed() {
                    if (mEventListener != null) {
                        mEventListener.onImpression(rootView, adInfo);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mEventListener != null) {
                        mEventListener.onNativeAdClick(rootView, adInfo);
                    }
                }

                @Override
                public void onAdDetailShow() {

                }

                @Override
                public void onAdDetailDismiss() {
                    // Closing the ad's detail page is reported to the host as an ad close, while
                    // opening it is not reported.
                    if (mEventListener != null) {
                        mEventListener.onAdClose(rootView);
                    }
                }

                @Override
                public void onAdError(WindAdError error) {
                    // Interaction errors are only logged.
                    log(error.getMessage());
                }
            });
        }
    }


    @Override
    public void destroy() {
        // Each Sigmob object is released only if it exists.
        if (adData != null) {
            adData.destroy();
        }
        if (windNativeUnifiedAd != null) {
            windNativeUnifiedAd.destroy();
        }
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
    public String getPublisher() {
        // The publisher is the app author name from Sigmob's app info.
        return authorName;
    }

    @Override
    public void onBidingCallback(boolean isSuccess, VelmeRaLossInfo loserInfo) {
        // The base class handles the result first; a notice goes to Sigmob only when both a loaded
        // ad and its request object exist.
        super.onBidingCallback(isSuccess, loserInfo);
        try {
            if (adData != null && windNativeUnifiedAd != null) {
                // Prices are whole numbers made from the ad's eCPM through safeToInt and are sent
                // with a fixed CNY currency.
                int ecpm = VelmeraUtils.safeToInt(adData.getEcpm());
                Map<String, Object> extraInfo = new HashMap<>();
                if (isSuccess) {
                    extraInfo.put("AUCTION_PRICE", ecpm);
                    // On a win, the highest losing price is loserInfo.winPrice truncated to int,
                    // or this ad's own eCPM without loser info; e.g. eCPM 200 with winPrice 180.7
                    // sends AUCTION_PRICE 200 and HIGHEST_LOSS_PRICE 180.
                    extraInfo.put("HIGHEST_LOSS_PRICE", loserInfo != null ? (int) loserInfo.winPrice : ecpm);
                    extraInfo.put("CURRENCY", "CNY");
                    windNativeUnifiedAd.sendWinNotificationWithInfo(extraInfo);
                } else {
                    // On a loss, the winning price is loserInfo.winPrice, or 1.5 times this ad's
                    // eCPM when absent, cast to int: eCPM 201 with no loser info sends 301 (301.5
                    // truncated); the reason is low price and ADN_ID is a fixed string.
                    extraInfo.put("AUCTION_PRICE", (int) (loserInfo != null ? loserInfo.winPrice : ecpm * 1.5));
                    extraInfo.put("CURRENCY", "CNY");
                    extraInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    extraInfo.put("ADN_ID", "10001");
                    windNativeUnifiedAd.sendLossNotificationWithInfo(extraInfo);
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending the notice is logged and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
