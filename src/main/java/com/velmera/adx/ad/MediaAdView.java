/*
 * Loads one ad creative, an image or a video, into a ViewStub under the given root view and
 * reports readiness or failure through MediaListener. Callers must call setMedia first, which
 * picks and inflates the stub layout by media type, then optionally setBlurBackground and
 * bindVolumeButton, and finally setListener, which starts the load. Images go through AxImageView
 * with a callback that chooses the scale type and can add a blurred backdrop. Videos go through
 * LimoVideoPlayerView, which this class plays and pauses on visibility changes and mutes through
 * the volume button. release drops the listener and views, so callbacks that arrive later reach no
 * one.
 */
package com.velmera.adx.ad;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.velmera.ImageUtils;
import com.velmera.BitmapCallback;
import com.velmera.DownloadState;
import com.velmera.LoadFrom;
import com.velmera.UriError;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.media.LimoVideoPlayerView;
import com.velmera.adx.view.AxImageView;
import com.velmera.sdk.R;

/**
 * 原生广告视频/图片渲染。
 */
public class MediaAdView {

    /** 素材类型 */
    public enum MediaType {
        IMAGE, VIDEO
    }

    /**
     * Must contain a ViewStub with id lm_ad_stub_media, which setMedia looks up on every call.
     */
    private final View rootView;

    private String url;
    private MediaType mediaType;
    /**
     * Null after release; every callback checks for null before forwarding.
     */
    private MediaListener listener;
    /**
     * Once this is non-null the layout is fixed, so a later setMedia with a different type keeps
     * the first inflated layout.
     */
    private View mediaView;
    private AxImageView imageView;
    private LimoVideoPlayerView videoPlayer;
    private ImageView volumeView;
    /** 是否静音播放 */
    private boolean muted;
    /** 是否在图片下层显示模糊背景，默认 false */
    private boolean blurBackground;

    /**
     * 素材监听器。
     */
    public interface MediaListener {

        /**
         * 素材加载完成并准备好可以展示。
         */
        void onReady();

        /**
         * 素材加载失败。
         *
         * @param error 错误描述
         */
        void onError(String error);
    }

    /**
     * 创建 MediaAdView，绑定素材播放容器。
     *
     * @param rootView 包含素材 ViewStub 的根 View
     */
    public MediaAdView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 返回内部持有的素材 View。
     *
     * @return 素材 View
     */
    public View getMediaView() {
        return mediaView;
    }

    /**
     * 可见性变化时调用：可见时播放视频，否则暂停。
     *
     * @param visibility 可见性，View.VISIBLE 时播放
     */
    public void onVisibilityChanged(int visibility) {
        // Images have no player, so visibility changes are ignored for them and before a video has
        // loaded.
        if (videoPlayer == null) return;
        if (visibility == View.VISIBLE) {
            videoPlayer.play();
        } else {
            videoPlayer.pause();
        }
    }

    /**
     * 绑定音量按钮并设置初始静音状态。
     *
     * @param volumeView 音量按钮，可为 null
     * @param muted      是否静音播放
     */
    public void bindVolumeButton(ImageView volumeView, boolean muted) {
        this.volumeView = volumeView;
        // Must run before setListener for a video, because loadVideo reads muted and sets the icon
        // only once, while it loads.
        this.muted = muted;
        if (volumeView != null) {
            // The click changes nothing until a video player exists.
            volumeView.setOnClickListener(v -> toggleMute(volumeView, v));
        }
    }

    /**
     * 注册素材监听器并触发媒体加载。
     *
     * @param listener 素材监听器
     */
    public void setListener(MediaListener listener) {
        this.listener = listener;
        // A switch on a null mediaType throws NullPointerException, so setMedia must run first;
        // each call here reloads the creative and replaces the display or player listener.
        switch (mediaType) {
            case IMAGE:
                loadImage();
                break;
            case VIDEO:
                loadVideo();
                break;
        }
    }

    /**
     * 设置素材 URL 和类型（在 setListener 之前调用）。
     *
     * @param url       素材 URL
     * @param mediaType 素材类型
     */
    public void setMedia(String url, MediaType mediaType) {
        this.url = url;
        this.mediaType = mediaType;
        ViewStub stub = rootView.findViewById(R.id.lm_ad_stub_media);
        if (mediaView == null) {
            switch (mediaType) {
                case IMAGE:
                    stub.setLayoutResource(R.layout.lm_view_image);
                    break;
                case VIDEO:
                    stub.setLayoutResource(R.layout.lm_view_video);
                    break;
            }
            // ViewStub.inflate removes the stub from its parent, so it can run only once, and the
            // null check stops repeated setMedia calls from inflating again.
            mediaView = stub.inflate();
        }
    }

    /**
     * 设置是否使用模糊背景。
     * 默认 false，不需要调用。需在 setMedia 之后、setListener 之前调用。
     *
     * @param blurBackground true 启用模糊背景
     */
    public void setBlurBackground(boolean blurBackground) {
        // Read only inside onBitmapLoaded, so it must be set before the image finishes loading; it
        // has no effect on video.
        this.blurBackground = blurBackground;
    }

    /**
     * 释放图片加载监听和视频播放器等资源。
     */
    public void release() {
        // Clearing the listener first drops any image or video callback that arrives during or
        // after release.
        listener = null;
        if (imageView != null) {
            imageView.setDisplayListener(null);
            imageView.setImageDrawable(null);
            imageView = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        mediaView = null;
    }

    private void loadImage() {
        imageView = mediaView.findViewById(R.id.lm_ad_view_image_view);
        try {
            imageView.setDisplayListener(new BitmapCallback() {
                @Override
                public void onStart() {
                    LogUtil2.d("广告图片素材加载开始");
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, LoadFrom n, String s) {
                    // Order: the scale type is chosen, then onReady fires, then the optional
                    // blurred backdrop is applied.
                    adjustScaleType(bitmap);
                    if (listener != null) listener.onReady();
                    if (blurBackground) {
                        // The blurred view is made visible only after the blur succeeds.
                        AxImageView blurredView = mediaView.findViewById(R.id.lm_ad_view_image_blurred_view);
                        applyBlurBackground(blurredView, bitmap);
                    }
                }

                private void applyBlurBackground(ImageView blurredView, Bitmap source) {
                    try {
                        // Radius 30 goes to ImageUtils.blur; any exception is only logged, so the
                        // sharp image stays and onReady has already been sent.
                        Bitmap blurred = ImageUtils.blur(source, 30);
                        blurredView.setImageBitmap(blurred);
                        blurredView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtil2.error("模糊处理失败", e);
                    }
                }

                /**
                 * 检测图片长宽比，决定使用 CENTER_CROP（撑满裁切）还是 FIT_CENTER（完整显示）。
                 *
                 * @param bitmap 已加载的图片
                 */
                private void adjustScaleType(Bitmap bitmap) {
                    if (imageView == null || bitmap == null) return;
                    int viewWidth = imageView.getWidth();
                    int viewHeight = imageView.getHeight();
                    // Before layout the size is zero, and the view keeps whatever scale type it
                    // already had.
                    if (viewWidth <= 0 || viewHeight <= 0) return;

                    // Example: a 400x1200 bitmap gives 0.33 and a 1080x600 view gives 1.8; 0.33 is
                    // below 1.8 x 0.6 = 1.08, so FIT_CENTER shows the whole image, while a
                    // 1200x800 bitmap (1.5) gets CENTER_CROP.
                    float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                    float viewRatio = (float) viewWidth / viewHeight;

                    // 长图：宽高比 < 容器宽高比的 60%，使用 FIT_CENTER 完整显示
                    // 普通图：使用 CENTER_CROP 撑满裁切
                    if (bitmapRatio < viewRatio * 0.6f) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        LogUtil2.d("长图检测：使用 FIT_CENTER 完整显示");
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onError(UriError g) {
                    LogUtil2.d("广告图片素材加载失败" + g);
                    // The error's toString text is what gets passed on; a cancellation below is
                    // only logged and reaches no listener.
                    if (listener != null) listener.onError(g.toString());
                }

                @Override
                public void onCancel(DownloadState j) {
                    LogUtil2.d("广告图片素材加载取消: " + j);
                }
            });
            // The 0.7-to-1 alpha fade over 500 ms starts right after the request, independently of
            // the bitmap callback.
            imageView.displayImage(url);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
            alphaAnimation.setDuration(500);
            imageView.startAnimation(alphaAnimation);
        } catch (Exception e) {
            LogUtil2.error("广告图片素材展示异常: " + e.getMessage());
            if (listener != null) listener.onError(e.getMessage());
        }
    }

    private void loadVideo() {
        videoPlayer = mediaView.findViewById(R.id.lm_ad_view_video_player_view);
        try {
            videoPlayer.setVideoPlayerListener(new LimoVideoPlayerView.VideoPlayerListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // onReady fires when the player is prepared, which may come after play has
                    // already been requested below.
                    if (listener != null) listener.onReady();
                }

                @Override
                public void onStarted(MediaPlayer mp) {
                }

                @Override
                public void onFrameCaptured(Bitmap bitmap) {
                }

                @Override
                public void onPaused(MediaPlayer mp) {
                }

                @Override
                public void onStopped(MediaPlayer mp) {
                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                }

                @Override
                public void onProgress(MediaPlayer mp, int duration, int progress) {
                }

                @Override
                public void onError(MediaPlayer mp, int what, int extra) {
                    // Only the extra code is forwarded, as a decimal string; the what code is
                    // dropped.
                    if (listener != null) listener.onError("" + extra);
                }
            });
            Uri uri = Uri.parse(url);
            videoPlayer.setDataSource(uri);
            videoPlayer.setScaType(1);
            // Play is requested right after the data source is set, so playback does not wait for
            // onVisibilityChanged.
            videoPlayer.play();
            videoPlayer.setVisibility(View.VISIBLE);
            // 应用初始静音状态
            videoPlayer.setMuted(muted);
            if (volumeView != null) {
                volumeView.setImageResource(muted
                    ? R.drawable.lm_icon_volume_off
                    : R.drawable.lm_icon_volume_on);
            }
        } catch (Exception e) {
            LogUtil2.error("视频加载异常: " + e.getMessage());
            if (listener != null) listener.onError(e.getMessage());
        }
    }

    /**
     * Flips muted, the player's mute state and the icon together, so the three stay in step.
     */
    private void toggleMute(ImageView volumeView, View rootView) {
        if (videoPlayer == null) return;
        if (muted) {
            volumeView.setImageResource(R.drawable.lm_icon_volume_on);
            videoPlayer.setMuted(false);
            muted = false;
        } else {
            volumeView.setImageResource(R.drawable.lm_icon_volume_off);
            videoPlayer.setMuted(true);
            muted = true;
        }
    }

}
