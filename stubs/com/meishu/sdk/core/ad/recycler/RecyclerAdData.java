// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.MsBaseAd;

import java.util.List;

/** One feed ad built from the slot: pattern 1 image, 2 video, 3 three images, by its place in the answer. */
public class RecyclerAdData extends MsBaseAd {
    private static final long DURATION = 15000L;

    private final Context mContext;
    private final int mIndex;
    private final String mBase;
    private NativeAdMediaListener mMediaListener;
    private View mMediaView;
    private final CustomVideo mCustomVideo = new CustomVideo();

    public RecyclerAdData(Context context, MsAdSlot slot, int index) {
        super(slot);
        mContext = context;
        mIndex = index;
        mBase = "ms://" + slot.getPid() + "/" + index;
    }

    /**
     * The pattern comes from the ad's index in the answer: index 0 gives 1, index 1 gives 2
     * (video), index 2 gives 3, index 3 gives 1 again.
     */
    public int getAdPatternType() { return mIndex % 3 + 1; }
    public String getTitle() { return "MS " + mSlot.getPid() + " #" + mIndex; }
    public String getDesc() { return "Meishu feed ad for " + mSlot.getPid(); }
    public Bitmap getFromLogoBitmap() { return Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888); }

    public String[] getImgUrls() {
        String[] urls = new String[getAdPatternType() == 3 ? 3 : 1];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = mBase + "/image" + i + ".png";
        }
        return urls;
    }

    public String getFrom() { return "Meishu"; }
    public String getActionText() { return getInteractionType() == 1 ? "下载" : "查看"; }
    /** 1 for an app download, 0 for a landing page. */
    public int getInteractionType() { return mIndex % 2; }

    public View getMediaView() {
        if (getAdPatternType() != 2) {
            return null;
        }
        if (mMediaView == null) {
            mMediaView = new FrameLayout(mContext);
        }
        return mMediaView;
    }

    public String getAppName() { return "MS App " + mSlot.getPid(); }
    public String getAppVersion() { return "1.0"; }
    public String getAppPremissionUrl() { return mBase + "/permission"; }
    public String getPrivacyAgreement() { return mBase + "/privacy"; }
    public String getAppIntroUrl() { return mBase + "/intro"; }
    public String getDeveloper() { return "MS developer"; }
    public String getVideoUrl() { return getAdPatternType() == 2 ? mBase + "/video.mp4" : null; }
    public String getVideoCover() { return getAdPatternType() == 2 ? mBase + "/cover.png" : null; }
    /**
     * The size is fixed at 1280 by 720 for every ad, whatever its pattern.
     */
    public int getWidth() { return 1280; }
    public int getHeight() { return 720; }
    public long getDuration() { return getAdPatternType() == 2 ? DURATION : 0; }
    public void mute() { }
    public void unmute() { }

    /**
     * Nothing plays; this only calls the media listener's start, and only for a video ad.
     */
    public void startVideo() {
        if (mMediaListener != null && getAdPatternType() == 2) {
            mMediaListener.onVideoStart();
        }
    }

    public void pauseVideo() {
        if (mMediaListener != null && getAdPatternType() == 2) {
            mMediaListener.onVideoPause();
        }
    }

    public CustomVideo getCustomVideo() {
        return getAdPatternType() == 2 ? mCustomVideo : null;
    }

    public void setNativeMediaListener(NativeAdMediaListener listener) {
        mMediaListener = listener;
    }

    /** Makes the click views report clicks; the ad is exposed once bound and a video plays through. */
    public void bindAdToView(Context context, ViewGroup adView, List<View> clickViews, FeedInteractionListener listener) {
        setInteractionListener(listener);
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (mInteractionListener != null) {
                        mInteractionListener.onAdClicked();
                    }
                });
            }
        }
        mHandler.post(() -> {
            if (mInteractionListener == null || !isAdValid()) {
                return;
            }
            mInteractionListener.onAdExposure();
            NativeAdMediaListener media = mMediaListener;
            if (media != null && getAdPatternType() == 2) {
                media.onVideoStart();
                media.onProgressUpdate(DURATION / 2, DURATION);
                media.onVideoCompleted();
            }
        });
    }

    /** Reports the host's own video player events back; this stand-in counts them. */
    public static class CustomVideo {
        private int reports;

        public void reportVideoStart() { reports++; }
        public void reportVideoPause() { reports++; }
        public void reportVideoResume() { reports++; }
        public void reportVideoComplete() { reports++; }
    }
}
