/*
 * Adapts an external SDK's feed ad to the native-ad adapter interface. loadNativeAd requests one
 * ad, keeps the first result in the nativeAd field and turns it into a material object. That
 * material's app-info, video-control and custom-video objects all read the field each time they
 * are called. When the app binds the material, registerView attaches the ad to the given view and
 * relays exposure, click, close and video events to the listeners held by the material. The same
 * field drives isReady, the win or loss notice in onBidingCallback, and destroy.
 */
package com.velmera.platform.adapters.ms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraCustomVideo;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.media.nativeAd.VelmeraVideoControl;
import com.velmera.utils.VelmeraUtils;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.recycler.FeedInteractionListener;
import com.meishu.sdk.core.ad.recycler.NativeAdMediaListener;
import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdLoadListener;
import com.meishu.sdk.core.ad.recycler.RecyclerMixAdEventLoader;
import com.meishu.sdk.core.utils.AdError;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MSUnifiedNativeAdapter extends MSBaseAdapter implements VelmeraNativeAdAdapter {
    /**
     * Kept so destroy can release it; each load replaces it.
     */
    private RecyclerMixAdEventLoader recyclerMixAdEventLoader;
    /**
     * The most recently loaded ad. It is shared by every anonymous object built in loadNativeAd
     * and registerView, and by isReady, onBidingCallback and destroy. It is never reset to null in
     * this class.
     */
    private RecyclerAdData nativeAd;

    public MSUnifiedNativeAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Requests one ad. A null or empty result list, or a null first entry, is reported through
     * onNativeAdLoadFailed.
     */
    @Override
    public void loadNativeAd(final VelmeraPlatformParams responseParams, Activity activity, VelmeraNativeAdAdapterListener listener) {
        // Uses the activity's application context, or the base class's when the activity is null.
        Context context = getContext(activity);
        String adUnitId = responseParams.adUnitId();
        // Asks for a single ad; no skip-button or timeout setting is given for this slot.
        MsAdSlot msAdSlot = new MsAdSlot.Builder()
                .setPid(adUnitId)
                .setFetchCount(1)
                .build();
        // The callbacks below run only after loadAd is called and the SDK answers.
        recyclerMixAdEventLoader = new RecyclerMixAdEventLoader(context, msAdSlot, new RecyclerAdLoadListener() {
            @Override
            public void onLoadedSuccess(List<RecyclerAdData> list) {
                // Set just before each call to the listener, so that an exception thrown from
                // inside the listener's own callback does not lead the catch block to send a
                // second report, this time a failure.
                boolean notified = false;
                try {
                    log( "onAdLoadSucceed ");
                    if (list == null || list.isEmpty() || list.get(0) == null) {
                        notified = true;
                        listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(1000, "No Ad Returned"));
                        return;
                    }
                    if (list != null && !list.isEmpty()) {
                        // Reading the price goes through getData(); an exception here lands in the
                        // catch below and is reported to the listener as a failure.
                        log( "getPrice " + list.get(0).getData().getPrice());
                        // Only the first entry is kept, even if the list holds more than one.
                        nativeAd = list.get(0);
                        if (nativeAd != null) {
                            Bundle bundle = new Bundle();
                            // Revenue is the ad's own price, always tagged CNY.
                            bundle.putDouble("revenue", nativeAd.getData().getPrice());
                            bundle.putString("currency", "CNY");
                            // Every pattern type other than 2 is treated as a multi-image ad.
                            AdMaterialType adMaterialType = AdMaterialType.MULTIPLE_IMAGE;
                            // pattern type 2 is a video ad
                            if (nativeAd.getAdPatternType() == 2) {
                                adMaterialType = AdMaterialType.VIDEO;
                            }
                            // A null image array makes Arrays.asList throw. That exception, like
                            // any other thrown in this block, is printed by the catch below, and
                            // reported to the listener as a load failure.
                            VelmeraNativeMaterial nativeMaterial = new VelmeraNativeMaterial.Builder()
                                    .setTitle(nativeAd.getTitle())
                                    .setDescriptionText(nativeAd.getDesc())
                                    .setAdLogoBitmap(nativeAd.getFromLogoBitmap())
                                    .setImageUrlList(Arrays.asList(nativeAd.getImgUrls()))
                                    .setAdFrom(nativeAd.getFrom())
                                    .setCallToAction(nativeAd.getActionText())
                                    // interaction type 1 is a download ad
                                    .isDownloadAd(nativeAd.getInteractionType() == 1)
                                    .setMediaView(nativeAd.getMediaView())
                                    .setAdMaterialType(adMaterialType)
                                    .setAdNativeAppInfo(new VelmeraNativeAppInfo() {
                                        // Each getter reads the nativeAd field when it is called,
                                        // not a value captured at load time. A later successful
                                        // load therefore changes what this material reports, and
                                        // with no stored ad every getter returns an empty string.
                                        @Override
                                        public String getAppName() {
                                            return nativeAd != null ? nativeAd.getAppName() : "";
                                        }

                                        @Override
                                        public String getAppVersion() {
                                            return nativeAd != null ? nativeAd.getAppVersion() : "";
                                        }

                                        @Override
                                        public String getAppPermissonUrl() {
                                            return nativeAd != null ? nativeAd.getAppPremissionUrl() : "";
                                        }

                                        @Override
                                        public String getAppPrivacyUrl() {
                                            return nativeAd != null ? nativeAd.getPrivacyAgreement() : "";
                                        }

                                        @Override
                                        public String getFunctionUrl() {
                                            return nativeAd != null ? nativeAd.getAppIntroUrl() : "";
                                        }

                                        @Override
                                        public String getPublisher() {
                                            return nativeAd != null ? nativeAd.getDeveloper() : "";
                                        }
                                    })
                                    .setVideoControl(new VelmeraVideoControl() {
                                        @Override
                                        public void startVideo() {
                                            // Each video control is a no-op when no ad is stored.
                                            if (nativeAd != null) {
                                                log("startVideo");
                                                nativeAd.startVideo();
                                            }
                                        }

                                        @Override
                                        public void pauseVideo() {
                                            if (nativeAd != null) {
                                                log("pauseVideo");
                                                nativeAd.pauseVideo();
                                            }
                                        }

                                        @Override
                                        public void setVideoMute(boolean isMute) {
                                            if (nativeAd != null) {
                                                log("setVideoMute: " + isMute);
                                                if (isMute) {
                                                    nativeAd.mute();
                                                } else {
                                                    nativeAd.unmute();
                                                }
                                            }
                                        }

                                        @Override
                                        public long getVideoDuration() {
                                            // Returns -1 when no ad is stored; otherwise returns
                                            // the ad's own duration value.
                                            return nativeAd != null ? nativeAd.getDuration() : -1;
                                        }
                                    })
                                    .setCustomVideo(new VelmeraCustomVideo() {
                                        @Override
                                        public String getMaterialId() {
                                            // Always empty; no material id is supplied for this
                                            // ad.
                                            return "";
                                        }

                                        @Override
                                        public String getVideoUrl() {
                                            // A null video URL from the ad is turned into an empty
                                            // string, and so is a null cover URL.
                                            return nativeAd != null && nativeAd.getVideoUrl() != null ? nativeAd.getVideoUrl() : "";
                                        }

                                        @Override
                                        public String getCoverUrl() {
                                            return nativeAd != null && nativeAd.getVideoCover() != null ? nativeAd.getVideoCover() : "";
                                        }

                                        @Override
                                        public int getVideoWidth() {
                                            // Width and height fall back to 0 when no ad is
                                            // stored.
                                            return nativeAd != null ? nativeAd.getWidth() : 0;
                                        }

                                        @Override
                                        public int getVideoHeight() {
                                            return nativeAd != null ? nativeAd.getHeight() : 0;
                                        }

                                        @Override
                                        public void reportVideoStart() {
                                            log( "reportVideoStart");
                                            // Reports go to the ad's own custom-video object and
                                            // are skipped when either the ad or that object is
                                            // missing.
                                            if (nativeAd != null && nativeAd.getCustomVideo() != null) {
                                                nativeAd.getCustomVideo().reportVideoStart();
                                            }
                                        }

                                        @Override
                                        public void reportVideoPause() {
                                            log( "reportVideoPause");
                                            if (nativeAd != null && nativeAd.getCustomVideo() != null) {
                                                nativeAd.getCustomVideo().reportVideoPause();
                                            }
                                        }

                                        @Override
                                        public void reportVideoResume() {
                                            log( "reportVideoResume");
                                            if (nativeAd != null && nativeAd.getCustomVideo() != null) {
                                                nativeAd.getCustomVideo().reportVideoResume();
                                            }
                                        }

                                        @Override
                                        public void reportVideoComplete() {
                                            log( "reportVideoComplete");
                                            if (nativeAd != null && nativeAd.getCustomVideo() != null) {
                                                nativeAd.getCustomVideo().reportVideoComplete();
                                            }
                                        }

                                        @Override
                                        public void reportVideoError() {
                                            // Video errors and progress are only logged; unlike
                                            // start, pause, resume and complete, they are not
                                            // passed on to the ad.
                                            log( "reportVideoError");
                                        }

                                        @Override
                                        public void reportVideoProgress(long current, long total) {
                                            log( "reportVideoProgress: current=" + current + "; total=" + total);
                                        }
                                    })
                                    .setAdNativeBinding((velmeraMaterial, adView, clickViews, otherView) -> registerView(velmeraMaterial, adView, clickViews, otherView, responseParams.getAdInfo()))
                                    .build();
                            notified = true;
                            listener.onNativeAdLoaded(nativeMaterial, bundle);
                        }
                    }
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                    // The listener is told of a failure, with a generic message, only if no result
                    // has been sent yet.
                    if (!notified) {
                        listener.onNativeAdLoadFailed(null, new VelmeraAdapterError(1000, "Native Ad Load Error"));
                    }
                }
            }

            @Override
            public void onLoadFail(AdError error) {
                log( "onAdLoadFailed errorCode=" + error.getCode() + ",ErrorMessage=" + error.getMessage());
                // The SDK error is converted by the base class's changeError; the failure carries
                // no Bundle.
                listener.onNativeAdLoadFailed(null, changeError(error));
            }

        });
        // Starts the request; the outcome arrives later through the callbacks above.
        recyclerMixAdEventLoader.loadAd();
    }

    @Override
    public boolean isReady() {
        // False before any successful load; after one, it is whatever the stored ad reports about
        // its own validity.
        if (nativeAd != null) {
            return nativeAd.isAdValid();
        } else {
            return false;
        }
    }

    /**
     * Hands the stored ad the view and its clickable children, so the SDK can track exposure and
     * handle clicks. It then routes the ad's feed and media events to the material's listeners. It
     * does nothing when no ad is stored.
     */
    private void registerView(VelmeraNativeMaterial velmeraNativeMaterial, VelmeraNativeAdView adView, List<View> clickViews, View otherView, VelmeraAdInfo adInfo) {
        if (nativeAd != null) {
            nativeAd.bindAdToView(adView.getContext(), adView, clickViews, new FeedInteractionListener() {
                @Override
                public void onAdExposure() {
                    // The event listener is looked up again on every event, so a listener set on
                    // the material after binding still receives events; with none set, the event
                    // is dropped.
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onImpression(adView, adInfo);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onNativeAdClick(adView, adInfo);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onAdClose(adView);
                    }
                }
            });
            // Media events go to the material's video listener under the same lookup rule; the
            // SDK's onVideoCompleted is passed on as onVideoComplete.
            nativeAd.setNativeMediaListener(new NativeAdMediaListener() {
                @Override
                public void onVideoStart() {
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
                public void onVideoCompleted() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        // The SDK's video error callback carries no detail, so a fixed error with
                        // code 1000 and a generic message is reported.
                        velmeraNativeMaterial.getVideoListener().onVideoError(new VelmeraError() {
                            @Override
                            public int getCode() {
                                return 1000;
                            }

                            @Override
                            public String getMessage() {
                                return "Video Load Error";
                            }
                        });
                    }
                }

                @Override
                public void onVideoResume() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoResume();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoProgressUpdate(current, duration);
                    }
                }
            });
        }
    }

    @Override
    public Context getContext(Activity activity) {
        // Returns the activity's application context, or the base class's application context when
        // the activity is null.
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        // The base class handles the result first; the notice to the ad follows.
        super.onBidingCallback(isWin, velmeRaLossInfo);
        try {
            if (nativeAd != null) {
                if (isWin) {
                    // On a win, expectCostPrice is the ad's ECPM. highestLossPrice is the loss
                    // info's winPrice, or, when there is no loss info, safeToInt of the ECPM times
                    // 0.95. For example, an ECPM that converts to 80 gives 76.0.
                    nativeAd.sendWinNotification(Map.of("expectCostPrice", nativeAd.getData().getEcpm(), "highestLossPrice", velmeRaLossInfo == null ? VelmeraUtils.safeToInt(nativeAd.getData().getEcpm()) * 0.95 : velmeRaLossInfo.winPrice));
                } else {
                    // On a loss, winPrice uses the same fallback, 0.95 times the converted ECPM,
                    // whenever no loss info is given.
                    nativeAd.sendLossNotification(Map.of("lossReason", 1, "winPrice", velmeRaLossInfo == null ? VelmeraUtils.safeToInt(nativeAd.getData().getEcpm()) * 0.95 : velmeRaLossInfo.winPrice, "adnId", 2));
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending the notice is only printed. This includes
            // Map.of throwing on a null value, for example a null ECPM.
            System.err.println(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        // The ad is released before its loader; neither field is reset to null.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (recyclerMixAdEventLoader != null) {
            recyclerMixAdEventLoader.destroy();
        }
    }
}
