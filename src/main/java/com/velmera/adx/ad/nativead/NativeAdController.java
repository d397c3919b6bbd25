/*
 * Holds one native ad's model and wires it to views that the host supplies. The constructor
 * prepares a VideoAdData when the model has a video URL, takes the DownloadManager singleton when
 * landingPageType is 3, and creates a BaseNativeAd tracker. bindAd then attaches an exposure
 * listener that reports the impression once, click handlers on the given views or on the
 * container, and a close handler that releases resources. Show, click and close events go to the
 * constructor's listener and also to the secondary listener from bindAd. The getters return model
 * fields, with null strings turned into empty strings.
 */
package com.velmera.adx.ad.nativead;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.velmera.DownloadManager;
import com.velmera.NativeAd2;
import com.velmera.VideoAdData;
import com.velmera.VideoPlayerListener;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadConfirmListener;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadListener;
import com.velmera.adx.ad.nativead.mediaview.MediaAdView;
import com.velmera.adx.core.BaseNativeAd;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.DownloadBean;
import com.velmera.adx.model.ImgBean;
import com.velmera.adx.model.VideoBean;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.sdk.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdController {
    private MediaAdView mediaView;
    private final AxNativeModel nativeModel;
    private boolean muted;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * listener is called without a null check in every callback, so it must be non-null.
     * secondaryListener is set by bindAd and may be null.
     */
    private NativeAd2.NativeAdListener listener, secondaryListener;
    private VideoAdData videoPlayer;
    private DownloadManager downloadManager;
    private FrameLayout adContainer;
    private AtomicBoolean impressionReported = new AtomicBoolean(false);
    BaseNativeAd adTracker;

    public NativeAdController(Context context, AdSlot adSlot, AxNativeModel nativeModel, NativeAd2.NativeAdListener listener) {
        this.nativeModel = nativeModel;
        // adSlot must be non-null. Its mute flag is read once here and applied when getMediaView
        // creates the player view.
        this.muted = adSlot.isMute();
        this.listener = listener;
        if (hasVideo()) {
            initVideoPlayer(context);
        }
        if (isDownloadAd()) {
            initDownloadManager();
        }
        // The tracker is shared by impression reporting, click reporting and the download-confirm
        // setter.
        adTracker = new BaseNativeAd(context, adSlot, nativeModel);
    }

    private void initVideoPlayer(Context context) {
        videoPlayer = new VideoAdData(context, nativeModel.videoInfo);
    }

    // 绑定点击监听
    private void bindClickListeners(ExposureView adContainer, List<View> clickViews, View closeView) {
        // Without a container nothing is bound at all, including the click and close handlers.
        if (adContainer == null) {
            LogUtil2.log("adContainer is null");
            return;
        }
        adContainer.setExposureListener(new ExposureView.ExposureListener() {
            @Override
            public void onAttach() {

            }

            @Override
            public void onExpose(int count) {
                // This flag gates the impression. Only the first exposure reports impUrls
                // and calls onAdShow, even when ExposureView fires again. release() does not reset
                // this flag.
                if (impressionReported.compareAndSet(false, true)) {
                    if (adTracker != null) {
                        adTracker.reportShow(nativeModel.impUrls, adContainer);
                    }
                    listener.onAdShow();
                    if (secondaryListener != null) {
                        secondaryListener.onAdShow();
                    }
                }
            }

            @Override
            public void onWindowFocusChange(boolean hasFocus) {

            }

            @Override
            public void onDetach() {

            }
        });
        // A non-null list, even an empty one, gets click handlers only on its own views and leaves
        // the container with none. Only a null list falls back to the container.
        if (clickViews != null) {
            for (int i = 0; i < clickViews.size(); i++) {
                // Each click reports clickUrls with the clicked view, calls showAd on the tracker,
                // and then notifies both listeners.
                clickViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adTracker != null) {
                            adTracker.reportClick(nativeModel.clickUrls, v);
                            adTracker.showAd();
                        }
                        listener.onAdClicked();
                        if (secondaryListener != null) {
                            secondaryListener.onAdClicked();
                        }
                    }
                });
            }
        } else {
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adTracker != null) {
                        adTracker.reportClick(nativeModel.clickUrls, v);
                        adTracker.showAd();
                    }
                    listener.onAdClicked();
                    if (secondaryListener != null) {
                        secondaryListener.onAdClicked();
                    }
                }
            });
        }

        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // release runs before onAdClose, so by the time listeners hear of the close
                    // the media view is gone and the video listener has been cleared.
                    release();
                    listener.onAdClose();
                    if (secondaryListener != null) {
                        secondaryListener.onAdClose();
                    }
                }
            });
        }
    }

    private void initDownloadManager() {
        downloadManager = DownloadManager.getInstance();
    }

    //获取视频总时长
    public long getVideoDuration() {
        // Returns 0 until getMediaView has created the view, and again after release.
        if (mediaView != null) return mediaView.getDuration();
        return 0;
    }

    //获取adLog
    public Drawable getAdLogo(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.lm_ad_logo_native);
    }

    //媒体展示视图
    public MediaAdView getMediaView(Context context) {
        // Created lazily, once. Returns null for an ad without video. After release clears
        // mediaView, the next call builds a new view.
        if (mediaView == null && hasVideo()) {
            mediaView = new MediaAdView(context);
            mediaView.bind(getVideoPlayer().getVideoUrl(), muted);
            mediaView.setMediaListener(new VideoPlayerListener() {
                @Override
                public void onStart() {
                    if (videoListener != null) videoListener.onVideoPause();
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {
                    if (adTracker != null) {
                        adTracker.reportClick(nativeModel.clickUrls, mediaView);
                        adTracker.showAd();
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onProgress(int milliseconds, int duration) {
                    if (videoListener != null) videoListener.onVideoProgress(milliseconds, duration);
                }

                @Override
                public void onSkip() {
                    if (videoListener != null) videoListener.onVideoStart();
                }

                @Override
                public void onComplete() {
                    if (videoListener != null) videoListener.onVideoComplete();
                }

                @Override
                public void onError(int i, String s) {
                    if (videoListener != null) videoListener.onVideoError(i, s);
                }
            });
        }
        return mediaView;
    }

    //获取视频播放器模型
    public VideoAdData getVideoPlayer() {
        return videoPlayer;
    }

    //是否下载类广告
    public Boolean isDownloadAd() {
        // The constructor relies on this check to decide whether to fetch DownloadManager.
        return nativeModel.landingPageType == 3;
    }

    //ecpm价格
    public Long getPrice() {
        return nativeModel.price;
    }

    //获取按钮文案
    public String getButtonText() {
        // Returns a fixed label whatever the model holds.
        return "\u70b9\u51fb\u6253\u5f00";
    }

    /**
     * Stops and drops the media view so the next getMediaView builds a fresh one. Lifecycle
     * callbacks are unregistered only when both they and the container are set and the container's
     * context is an Activity. Listeners and the tracker are kept, so bound click handlers still
     * report.
     */
    public void release() {
        if (mediaView != null) {
            mediaView.release();
            mediaView = null;
        }
        if (lifecycleCallbacks != null && adContainer != null) {
            if (adContainer.getContext() instanceof android.app.Activity) {
                ((android.app.Activity) adContainer.getContext())
                        .getApplication()
                        .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        }
        adContainer = null;
        videoListener = null;
    }

    private VideoListener videoListener;

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void bindAd(ExposureView adContainer, List<View> clickableViews, View closeView, NativeAd2.NativeAdListener listener) {
        // Calling bindAd again replaces the secondary listener and the exposure and click
        // listeners on the given views, since each setter keeps a single listener.
        this.secondaryListener = listener;
        bindClickListeners(adContainer, clickableViews, closeView);
    }

    public void setDownloadConfirmListener(NativeAdDownloadConfirmListener listener) {
        if (adTracker != null) {
            adTracker.setDownloadConfirmListener(listener);
        }
    }

    public void setDownloadListener(NativeAdDownloadListener listener) {
        // Ignored unless the ad has landingPageType 3, because downloadManager is fetched only in
        // that case.
        if (downloadManager != null) {
            downloadManager.setListener(listener);
        }
    }

    public void setDownloadListeners(NativeAdDownloadListener downloadListener, NativeAdDownloadConfirmListener downloadConfirmListener) {
        if (downloadManager != null) {
            downloadManager.setListener(downloadListener);
        }
        // The confirm listener goes to the tracker even when downloadManager is null.
        setDownloadConfirmListener(downloadConfirmListener);
    }

    public void setMuted(boolean isMuted) {
        // Affects only an existing media view. A view created later by getMediaView still starts
        // from the slot's mute flag.
        if (mediaView != null) mediaView.setMuted(isMuted);
    }

    public Boolean hasVideo() {
        VideoBean videoBean = nativeModel.videoInfo;
        // Counts as video only when the model has both video info and a non-empty URL.
        return videoBean != null && !StringUtil.isEmpty(videoBean.videoUrl);
    }

    public interface VideoListener {
        void onVideoStart();

        void onVideoComplete();

        void onVideoError(int which, String msg);

        void onVideoProgress(int currentMs, int totalMs);

        void onVideoPause();
    }

    public String getAdvertiserName() {
        String advertiser_name = nativeModel.advertiser_name;
        return advertiser_name == null ? "" : advertiser_name;
    }

    public String getIconUrl() {
        String icon = nativeModel.icon;
        return icon == null ? "" : icon;
    }

    //pause
    public void pauseVideo() {
        // Calls stop on the media view. Both this and resumeVideo do nothing before the view
        // exists or after release.
        if (mediaView != null) mediaView.stop();
    }

    //appMsgUrl
    public String getAppMsgUrl() {
        // This and the other download-info getters return the field, or an empty string when
        // downloadInfo or the field is null, so callers never get null.
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String appMsgUrl = downloadBean.appMsgUrl;
            if (appMsgUrl != null) {
                return appMsgUrl;
            }
        }
        return "";
    }

    //resume
    public void resumeVideo() {
        if (mediaView != null) mediaView.playVideo();
    }

    ////  appName  //
    public String getAppName() {
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String appName = downloadBean.appName;
            if (appName != null) {
                return appName;
            }
        }
        return "";
    }

    ////  authorityUrl  //
    public String getAuthorityUrl() {
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String authorityUrl = downloadBean.authorityUrl;
            if (authorityUrl != null) {
                return authorityUrl;
            }
        }
        return "";
    }

    ////  privacyPolicyUrl //
    public String getPrivacyPolicyUrl() {
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String privacyPolicyUrl = downloadBean.privacyPolicyUrl;
            if (privacyPolicyUrl != null) {
                return privacyPolicyUrl;
            }
        }
        return "";
    }

    ////  developer  ///
    public String getDeveloper() {
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String developer = downloadBean.developer;
            if (developer != null) {
                return developer;
            }
        }
        return "";
    }

    ////  appVersion ////
    public String getAppVersion() {
        DownloadBean downloadBean = nativeModel.downloadInfo;
        if (downloadBean != null) {
            String appVersion = downloadBean.appVersion;
            if (appVersion != null) {
                return appVersion;
            }
        }
        return "";
    }

    ////  adDesc ///
    public String getAdDesc() {
        String adDesc = nativeModel.adDesc;
        return adDesc == null ? "" : adDesc;
    }

    ////  getImageUrl  ///
    public String getImageUrl() {
        List<ImgBean> imgInfos = nativeModel.imgInfos;
        // Only the first image is used. A null or empty list, or a null URL on that first image,
        // gives an empty string.
        if (imgInfos != null && !imgInfos.isEmpty()) {
            if (nativeModel.imgInfos.get(0).url != null) {
                return nativeModel.imgInfos.get(0).url;
            }
        }
        return "";
    }

    ////  getAdTitle ///
    public String getAdTitle() {
        String adTitle = nativeModel.adTitle;
        return adTitle == null ? "" : adTitle;
    }


}
