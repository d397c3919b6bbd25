// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXBaseManager;
import com.ubix.ssp.open.UBiXDownloadConfirmCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad built from the slot id: creative 1 image, 2 three images, 3 video, by its place
 * in the answer; the even ones are app downloads.
 */
public class NativeAd {
    private static final long DURATION = 15000L;

    private final Context mContext;
    private final String mSlotId;
    private final int mIndex;
    private final String mBase;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CustomizeVideo mCustomizeVideo = new CustomizeVideo();
    private UBiXNativeInteractionListener mInteractionListener;
    private UBiXCustomDownloadConfirmListener mConfirmListener;
    private UBiXNativeAdDownloadListener mDownloadListener;
    private UBiXNativeVideoListener mVideoListener;
    private View mMediaView;
    private boolean destroyed;

    public NativeAd(Context context, String slotId, int index) {
        mContext = context;
        mSlotId = slotId;
        mIndex = index;
        mBase = "ubix://" + slotId + "/" + index;
    }

    public long getPrice() { return UBiXBaseManager.PRICE; }
    public int getCreativeType() { return mIndex % 3 + 1; }
    public String getTitle() { return "UBiX " + mSlotId + " #" + mIndex; }
    public String getDesc() { return "UBiX native ad for " + mSlotId; }
    public String getImageUrl() { return mBase + "/main.png"; }

    public List<UBiXImage> getImageList() {
        List<UBiXImage> images = new ArrayList<>();
        int count = getCreativeType() == 2 ? 3 : getCreativeType() == 1 ? 1 : 0;
        for (int i = 0; i < count; i++) {
            images.add(new UBiXImage(mBase + "/image" + i + ".png"));
        }
        return images;
    }

    public Drawable getAdLogo() { return new ColorDrawable(Color.GRAY); }
    public String getAdSource() { return "UBiX"; }
    public boolean isDownloadAd() { return mIndex % 2 == 0; }
    public String getActionButtonText() { return isDownloadAd() ? "立即下载" : "查看详情"; }

    public View getMediaView() {
        if (getCreativeType() != 3) {
            return null;
        }
        if (mMediaView == null) {
            mMediaView = new FrameLayout(mContext);
        }
        return mMediaView;
    }

    public String getAppName() { return isDownloadAd() ? "UBiX App " + mSlotId : ""; }
    public String getAppVersion() { return isDownloadAd() ? "1.0.0" : ""; }
    public String getAppPermissionLink() { return isDownloadAd() ? mBase + "/permission" : ""; }
    public String getAppPrivacyLink() { return isDownloadAd() ? mBase + "/privacy" : ""; }
    public String getAppIntroduceLink() { return isDownloadAd() ? mBase + "/intro" : ""; }
    public String getAppPublisher() { return isDownloadAd() ? "UBiX publisher" : ""; }

    public void startVideo() {
        if (mVideoListener != null && getCreativeType() == 3) {
            mVideoListener.onVideoStart();
        }
    }

    public void pauseVideo() {
        if (mVideoListener != null && getCreativeType() == 3) {
            mVideoListener.onVideoPause();
        }
    }

    /**
     * Empty in this stub, so the flag changes nothing; the SDK uses it to turn the video's sound
     * off or on.
     */
    public void setVideoMute(boolean mute) { }
    public long getVideoDuration() { return getCreativeType() == 3 ? DURATION : 0; }

    public CustomizeVideo getCustomizeVideo() {
        return getCreativeType() == 3 ? mCustomizeVideo : null;
    }

    public boolean isValid() { return !destroyed; }

    /**
     * Makes the click views report clicks (a download ad asks the confirm listener, then downloads);
     * the ad is exposed once registered, and a video plays through.
     */
    public void registerViews(View adView, List<View> clickViews, View creativeView, UBiXNativeInteractionListener listener) {
        mInteractionListener = listener;
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeView != null) {
            views.add(creativeView);
        }
        for (View view : views) {
            view.setOnClickListener(this::onClick);
        }
        mHandler.post(() -> {
            if (mInteractionListener == null) {
                return;
            }
            if (destroyed || adView == null) {
                mInteractionListener.onAdExposeFailed(new AdError(-3001, "ad is destroyed"));
                return;
            }
            mInteractionListener.onAdExposed();
            // The whole video is reported at once, start then half of 15000 ms then complete, as
            // soon as the views are registered; the SDK reports these as the video really plays.
            if (mVideoListener != null && getCreativeType() == 3) {
                mVideoListener.onVideoStart();
                mVideoListener.onVideoProgressUpdate(DURATION / 2, DURATION);
                mVideoListener.onVideoComplete();
            }
        });
    }

    private void onClick(View view) {
        if (destroyed || mInteractionListener == null) {
            return;
        }
        mInteractionListener.onAdClicked(view);
        if (!isDownloadAd()) {
            return;
        }
        if (mConfirmListener == null) {
            download();
            return;
        }
        mConfirmListener.onDownloadConfirm(view.getContext(), getAppName(), new UBiXDownloadConfirmCallback() {
            @Override
            public void onConfirm() {
                download();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
            }
        });
    }

    /** Fetches the app: started, half-way and finished, reported on the main thread. */
    private void download() {
        mHandler.post(() -> {
            UBiXNativeAdDownloadListener l = mDownloadListener;
            if (l == null) {
                return;
            }
            // Nothing is fetched in this stub: start, 50 percent and finish are reported in one
            // go, with a path made from the cache folder and slot id; the SDK reports them as the
            // app actually downloads.
            l.onDownloadStarted();
            l.onDownloading(50);
            l.onDownloadFinished(mContext.getCacheDir() + "/" + mSlotId + ".apk");
        });
    }

    public void setCustomDownloadConfirmListener(UBiXCustomDownloadConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setDownloadListener(UBiXNativeAdDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setVideoListener(UBiXNativeVideoListener listener) {
        mVideoListener = listener;
    }

    public void winNotice(long price) {
    }

    public void destroy() {
        destroyed = true;
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed();
            mInteractionListener = null;
        }
    }

    /** The video when the host plays it itself; the reports are counted here. */
    public class CustomizeVideo {
        private int reports;

        public String getVideoUrl() { return mBase + "/video.mp4"; }
        public String getCoverUrl() { return mBase + "/cover.png"; }
        public String getMaterialId() { return mSlotId + "-" + mIndex; }
        /**
         * Fixed at 1280 by 720 for every video in this stub, while the SDK gives the size of the
         * creative it served.
         */
        public int getVideoWidth() { return 1280; }
        public int getVideoHeight() { return 720; }
        public void reportVideoStart() { reports++; }
        public void reportVideoPause() { reports++; }
        public void reportVideoResume() { reports++; }
        public void reportVideoComplete() { reports++; }
        public void reportVideoError() { reports++; }
        public void reportVideoProgress(long current, long total) { reports++; }
    }
}
