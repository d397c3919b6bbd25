/*
 * Turns one platform native ad into the material object that the Velmera mediation layer renders,
 * and relays that ad's events back to it. loadNativeAd creates a new AXNativeAdManager. On a
 * successful load it stores the returned controller, creates a fresh ExposureView container, and
 * builds the material, whose getters, video controls and binding hook all read through to that
 * controller. Only when the host later binds views through the material does bindNativeAd attach
 * impression, click, close, download and video listeners, which forward to the listeners held by
 * the material. Bidding results go back to the same manager, and destroy releases the controller.
 */
package com.velmera.platform.limo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velmera.NativeAd2;
import com.velmera.VelmeraContextAdapter;
import com.velmera.adx.ad.manger.AXNativeAdManager;
import com.velmera.adx.ad.nativead.ExposureView;
import com.velmera.adx.ad.nativead.NativeAdController;
import com.velmera.adx.ad.nativead.interfaces.AXNativeAdLoadCallback;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadConfirmListener;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadListener;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.nativeAd.VelmeraCustomVideo;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeAppInfo;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.media.nativeAd.VelmeraVideoControl;
import com.velmera.utils.BundleUtils;

import java.util.List;

/**
 * Adapts one platform native ad, loaded through AXNativeAdManager, to the Velmera native adapter
 * interface. Each load replaces the manager, the controller and the container, so the adapter
 * serves one ad at a time.
 */
public class LimoNativeAdAdapter extends VelmeraContextAdapter implements VelmeraNativeAdAdapter {
    /**
     * Controller from the latest successful load. destroy sets it to null, and binding after that
     * attaches no listeners.
     */
    private NativeAdController nativeAd;
    /**
     * Created once per load, before the material is built, so the material and the later platform
     * binding use this same view.
     */
    private ExposureView adContainerView;
    /**
     * Manager of the latest load call. isReady and the bid notices go through it, and destroy
     * leaves it in place.
     */
    private AXNativeAdManager adManager;

    public LimoNativeAdAdapter(Logger velmeraSDKLogger) {
        super(velmeraSDKLogger);
    }

    /**
     * The lambdas and anonymous classes below capture the controller parameter, not the field. The
     * material therefore keeps reading the ad it was built for even after a later load replaces
     * the field.
     */
    private VelmeraNativeMaterial createNativeMaterial(NativeAdController nativeAd, VelmeraPlatformParams velmeraPlatformParams) {
        // The type is chosen once here: a controller that reports video gives VIDEO, and anything
        // else gives IMAGE.
        AdMaterialType adMaterialType = nativeAd.hasVideo() ? AdMaterialType.VIDEO : AdMaterialType.IMAGE;
        ImageView adLogoView = new ImageView(context);
        // The logo view is always created, but it gets a drawable only when the controller returns
        // one; otherwise it is handed over empty.
        if(nativeAd.getAdLogo(context) != null) {
            adLogoView.setImageDrawable(nativeAd.getAdLogo(context));
        }
        Drawable adLogo = nativeAd.getAdLogo(context);
        // A logo bitmap is made only for a non-null drawable with positive intrinsic width and
        // height. drawableToBitmap sizes the bitmap from those values, and Bitmap.createBitmap
        // rejects zero or negative sizes. A drawable reporting -1, meaning no intrinsic size,
        // gives a null bitmap.
        return new VelmeraNativeMaterial.Builder()
                .setAdContainerView(adContainerView)
                .setTitle(nativeAd.getAdTitle())
                .setDescriptionText(nativeAd.getAdDesc())
                .setMainImageUrl(nativeAd.getImageUrl())
                .setImageUrlList(null)
                .setLogoView(adLogoView)
                .setAdLogoBitmap(adLogo != null && adLogo.getIntrinsicWidth() > 0 && adLogo.getIntrinsicHeight() > 0
                        ? drawableToBitmap(adLogo) : null)
                .setAdFrom(nativeAd.getAdvertiserName())
                .setCallToAction(nativeAd.getButtonText())
                .isDownloadAd(nativeAd.isDownloadAd())
                .setMediaView(nativeAd.getMediaView(context))
                .setAdMaterialType(adMaterialType)
                .setAdNativeAppInfo(new VelmeraNativeAppInfo() {
                    @Override
                    public String getAppName() {
                        return nativeAd.getAppName();
                    }

                    @Override
                    public String getAppVersion() {
                        return nativeAd.getAppVersion();
                    }

                    @Override
                    public String getPublisher() {
                        return nativeAd.getDeveloper();
                    }

                    @Override
                    public String getAppPrivacyUrl() {
                        return nativeAd.getPrivacyPolicyUrl();
                    }

                    @Override
                    public String getAppPermissonUrl() {
                        return nativeAd.getAuthorityUrl();
                    }

                    @Override
                    public String getFunctionUrl() {
                        return nativeAd.getAppMsgUrl();
                    }
                })
                .setVideoControl(new VelmeraVideoControl() {
                    @Override
                    public long getVideoDuration() {
                        return nativeAd.getVideoDuration();
                    }

                    @Override
                    public void pauseVideo() {
                        log("pauseVideo");
                        nativeAd.pauseVideo();
                    }

                    @Override
                    public void setVideoMute(boolean mute) {
                        log("setVideoMute: " + mute);
                        nativeAd.setMuted(mute);
                    }

                    // Starting from the host maps to the controller's resumeVideo, so start and
                    // resume use the same platform call.
                    @Override
                    public void startVideo() {
                        log("startVideo");
                        nativeAd.resumeVideo();
                    }
                })
                .setCustomVideo(new VelmeraCustomVideo() {
                    // Each custom-video getter fetches the player again and falls back to an empty
                    // string or 0 when there is none, so an image ad answers these calls without
                    // throwing.
                    @Override
                    public String getCoverUrl() {
                        return nativeAd.getVideoPlayer() != null ? nativeAd.getVideoPlayer().getCoverUrl() : "";
                    }

                    @Override
                    public String getMaterialId() {
                        return nativeAd.getVideoPlayer() != null ? nativeAd.getVideoPlayer().getMaterialId() : "";
                    }

                    @Override
                    public int getVideoHeight() {
                        return nativeAd.getVideoPlayer() != null ? nativeAd.getVideoPlayer().getVideoHeight() : 0;
                    }

                    @Override
                    public String getVideoUrl() {
                        return nativeAd.getVideoPlayer() != null ? nativeAd.getVideoPlayer().getVideoUrl() : "";
                    }

                    @Override
                    public int getVideoWidth() {
                        return nativeAd.getVideoPlayer() != null ? nativeAd.getVideoPlayer().getVideoWidth() : 0;
                    }

                    // Playback reports from the host are forwarded to the player only when one
                    // exists. For an ad without a player, they are logged and dropped.
                    @Override
                    public void reportVideoComplete() {
                        log("reportVideoComplete");
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onPlayEnd();
                        }
                    }

                    @Override
                    public void reportVideoError() {
                        log("reportVideoError");
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onError();
                        }
                    }

                    @Override
                    public void reportVideoPause() {
                        log("reportVideoPause");
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onPause();
                        }
                    }

                    // Arguments reach the player with total first, then current: a report with
                    // current 5000 and total 15000 arrives at onProgress as (15000, 5000).
                    @Override
                    public void reportVideoProgress(long current, long total) {
                        log("reportVideoProgress: current="+current+"; total="+total);
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onProgress(total, current);
                        }
                    }

                    @Override
                    public void reportVideoResume() {
                        log("reportVideoResume");
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onResume();
                        }
                    }

                    @Override
                    public void reportVideoStart() {
                        log("reportVideoStart");
                        if (nativeAd.getVideoPlayer() != null) {
                            nativeAd.getVideoPlayer().onPlayStart();
                        }
                    }
                })
                .setAdNativeBinding((velmeraNativeMaterial, velmeraNativeAdView, clickViews, creativeViews)
                        -> bindNativeAd(velmeraPlatformParams,  velmeraNativeMaterial, velmeraNativeAdView, clickViews, creativeViews)).build();
    }

    /**
     * Runs when the host binds the material to its views, through the hook set in
     * createNativeMaterial. It only takes the ad info from the load parameters and passes
     * everything on to registerAdListeners.
     */
    private void bindNativeAd(VelmeraPlatformParams velmeraPlatformParams, VelmeraNativeMaterial velmeraNativeMaterial, VelmeraNativeAdView velmeraNativeAdView,
                              List<View> clickViews, View creativeViews) {
        registerAdListeners(velmeraNativeMaterial, velmeraNativeAdView, clickViews, creativeViews, velmeraPlatformParams.getAdInfo());
    }

    private void registerAdListeners(VelmeraNativeMaterial velmeraNativeMaterial, VelmeraNativeAdView velmeraNativeAdView, List<View> clickViews,
                                     View creativeViews, VelmeraAdInfo adInfo) {
        // Reads the field rather than the captured controller, so binding a material after destroy
        // attaches nothing.
        if (nativeAd != null) {
            // Platform events are bound to the adapter's own container, not to velmeraNativeAdView.
            // That view is only passed through to the host callbacks.
            nativeAd.bindAd(adContainerView, clickViews, creativeViews, new NativeAd2.NativeAdListener() {
                // Each event looks up the material's listener when it fires rather than at bind
                // time. A listener set on the material after binding still receives events, and a
                // missing one is skipped.
                @Override
                public void onAdShow() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onImpression(velmeraNativeAdView, adInfo);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onNativeAdClick(velmeraNativeAdView, adInfo);
                    }
                }

                @Override
                public void onAdClose() {
                    if (velmeraNativeMaterial.getEventListener() != null) {
                        velmeraNativeMaterial.getEventListener().onAdClose(velmeraNativeAdView);
                    }
                }
            });
            // Download progress forwards only the percentage; speed and remaining time are
            // dropped. Failures become an adapter error with code 0 and the platform message.
            nativeAd.setDownloadListeners(new NativeAdDownloadListener() {
                @Override
                public void onStart() {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadStarted();
                    }
                }

                @Override
                public void onProgress(int progress, long speed, long remainTime) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadProgressUpdate(progress);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish(String fileName) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFinished();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (velmeraNativeMaterial.getDownLoadListener() != null) {
                        velmeraNativeMaterial.getDownLoadListener().onDownloadFailed(new VelmeraAdapterError(0, errorMessage));
                    }
                }
            }, new NativeAdDownloadConfirmListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError() {

                }
            });
            // Video events pass through one to one, and the platform error code and message are
            // kept in the adapter error.
            nativeAd.setVideoListener(new NativeAdController.VideoListener() {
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
                public void onVideoComplete() {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(int errorCode, String errorMessage) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoError(new VelmeraAdapterError(errorCode, errorMessage));
                    }
                }

                @Override
                public void onVideoProgress(int current, int duration) {
                    if (velmeraNativeMaterial.getVideoListener() != null) {
                        velmeraNativeMaterial.getVideoListener().onVideoProgressUpdate(current, duration);
                    }
                }
            });
        }
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap of its intrinsic size, with bounds covering
     * the whole canvas so the drawable fills it. A 48 by 24 drawable gives a 48 by 24 bitmap of
     * 4608 bytes. Callers must make sure both intrinsic sizes are positive, as
     * createNativeMaterial does.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Releases the platform controller and drops the reference. The manager and container are
     * kept, so isReady still answers from the manager afterwards.
     */
    @Override
    public void destroy() {
        if(nativeAd != null) {
            nativeAd.release();
        }
        nativeAd = null;
    }

    /**
     * False before any load has started; after that, the manager of the latest load decides.
     */
    @Override
    public boolean isReady() {
        return adManager != null && adManager.isReady();
    }

    /**
     * Each call replaces the context, the manager and the result path. Results arrive only through
     * adapterListener, and every failure passes null as its first argument.
     */
    @Override
    public void loadNativeAd(VelmeraPlatformParams params, Activity activity, VelmeraNativeAdAdapterListener adapterListener) {
        // context, appId and enabled are inherited fields. The ad unit id becomes the slot's ad
        // id, and the bidding flag from the parameters is stored in enabled.
        this.context = resolveContext(activity);
        this.appId = params.adUnitId();
        this.enabled = params.isBiddingAd();
        AdSlot adSlot = new AdSlot();
        adSlot.setAdId(this.appId);
        // The Velmera request id is passed on so that platform results can be matched to this bid.
        adSlot.setVelmeRaRequestId(params.getAdInfo().getRequestId());
        // The request URL is read from the custom extra parameters through BundleUtils.
        adSlot.setRequestUrl(BundleUtils.getRequestUrl(params.getCustomExtraParameters()));
        // A new manager is created for every load, so a bid notice sent after this call goes to
        // this load's manager.
        adManager = new AXNativeAdManager();
        adManager.loadAd(this.context, adSlot, new AXNativeAdLoadCallback() {
            @Override
            public void onAdLoad(NativeAdController nativeAdItem) {
                try {
                    // A null ad is reported as a load failure with code 0 and a fixed message, and
                    // the stored controller and container are left as they were.
                    if (nativeAdItem == null) {
                        if (adapterListener != null) {
                            adapterListener.onNativeAdLoadFailed(null, new VelmeraAdapterError(0, "广告数据为空"));
                        }
                        return;
                    }
                    // Stored before the material is built, because bindNativeAd reads this field
                    // when the host binds.
                    nativeAd = nativeAdItem;
                    Bundle bundle = new Bundle();
                    // The price is stored as a double with its fraction kept. The currency is
                    // always CNY.
                    bundle.putDouble("revenue", nativeAdItem.getPrice().doubleValue());
                    bundle.putString("currency", "CNY");
                    // Must come before createNativeMaterial, which reads the field. In the reverse
                    // order the material would get the previous load's container, or null on the
                    // first load.
                    adContainerView = new ExposureView(resolveContext(activity));
                    VelmeraNativeMaterial velmeraNativeMaterial = createNativeMaterial(nativeAdItem, params);
                    if (adapterListener != null) {
                        // The bundle with revenue and currency travels alongside the material.
                        adapterListener.onNativeAdLoaded(velmeraNativeMaterial, bundle);
                    }
                } catch (Throwable t) {
                    // A throw while building the material is printed and reported as a load
                    // failure with code 0.
                    System.err.println(t.getMessage());
                    if (adapterListener != null) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null on.
                        adapterListener.onNativeAdLoadFailed(null, new VelmeraAdapterError(0, String.valueOf(t.getMessage())));
                    }
                }
            }

            // Platform load errors keep their own code and message.
            @Override
            public void onError(int errorCode, String errorMessage) {
                log("onAdLoadFailed errorCode=" + errorCode + ",ErrorMessage=" + errorMessage);
                if (adapterListener != null) {
                    adapterListener.onNativeAdLoadFailed(null, new VelmeraAdapterError(errorCode, errorMessage));
                }
            }
        });
    }

    /**
     * The base class handles the callback first. The platform notice is sent only when loss info
     * is present and a manager exists from an earlier load. Both the win notice and the loss
     * notice carry winPrice from the same info object.
     */
    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo velmeRaLossInfo) {
        super.onBidingCallback(isWin, velmeRaLossInfo);
        if(velmeRaLossInfo != null && adManager != null) {
            if(isWin) {
                adManager.winNotice(velmeRaLossInfo.winPrice);
            } else {
                adManager.lossNotice(velmeRaLossInfo.winPrice);
            }
        }
    }
}
