/*
 * A FrameLayout that plays one ad video once, starting and pausing it by how much of the view is
 * on screen. bind stores the URL and mute flag, then prepares the player at once if the view is
 * attached; otherwise pendingSetup defers that to onAttachedToWindow. While the view is attached
 * and the video has not completed, a runnable polls every 800 ms and plays or resumes when the
 * window and view are visible and at least 75% of the height shows, and pauses otherwise. Player
 * events update the playing and completed flags, show the play button and completion overlay, and
 * forward to the VideoPlayerListener. release stops polling, frees the player and drops the view
 * references.
 */
package com.velmera.adx.ad.nativead.mediaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velmera.VideoCacheManager;
import com.velmera.VideoPlayerListener;
import com.velmera.adx.util.media.LimoVideoPlayerView;
import com.velmera.media.Logger;
import com.velmera.sdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaAdView extends FrameLayout {

    private static final String TAG = "MediaAdView";
    private LimoVideoPlayerView videoPlayer;
    private VideoPlayerListener mediaListener;
    private View completionOverlay;
    private ImageButton playButton;

    /**
     * Applied to the player in onPrepared. bind overwrites it, while setMuted changes only the
     * live player and leaves this field as it was.
     */
    private boolean muted = true;
    private boolean playing = false;
    /**
     * One-shot guard for notifyPlaying, cleared by reset so each bind can notify once.
     */
    private boolean startNotified = false;
    /**
     * Separates the first play from a resume. It is set when play() is issued and cleared only by
     * reset, so playVideo starts the player at most once per bind.
     */
    private final AtomicBoolean playStarted = new AtomicBoolean(false);
    private String videoUrl;

    /**
     * True when bind ran while detached, so that onAttachedToWindow must prepare the player.
     */
    private boolean pendingSetup = false;

    public MediaAdView(Context context) {
        super(context);
        initialize();
    }

    public MediaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void onPlayButtonClicked(View view){
        this.playVideo();
    }
    private void onDetailClicked(View view) {
        if (mediaListener != null) {
            mediaListener.onResume();
        }
    }

    /**
     * Called both on each captured frame and on every visible checker tick, so the flag lets only
     * the first call reach the listener.
     */
    private void notifyPlaying() {
        if (!startNotified) {
            startNotified = true;
            if (mediaListener != null) {
                mediaListener.onSkip();
            }
        }
    }

    private void bindViews() {
        View root = View.inflate(getContext(), R.layout.lm_view_native_media_container, this);
        videoPlayer = root.findViewById(R.id.lm_view_native_media_video_play);
        playButton = root.findViewById(R.id.lm_view_native_media_btn_play_button);
        completionOverlay = root.findViewById(R.id.lm_view_native_media_completion_overlay);
        View detailBtn = root.findViewById(R.id.btn_detail);

        detailBtn.setOnClickListener(view->onDetailClicked(view));

        playButton.setOnClickListener(view -> onPlayButtonClicked(view));
    }

    private void initialize() {
        bindViews();
    }

    /**
     * Releases any previous source before setting the new one, so rebinding replaces the video.
     * The callbacks read the mediaListener field when they fire, so a listener set after this call
     * is still used. After release, videoPlayer is null and this returns without doing anything.
     */
    private void preparePlayer() {
        if (videoPlayer == null) return;

        videoPlayer.release();
        VideoCacheManager.getInstance(getContext()).getProxyUrl(videoUrl);
        videoPlayer.setDataSource(Uri.parse(videoUrl));
        videoPlayer.setVideoPlayerListener(new LimoVideoPlayerView.VideoPlayerListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoPlayer.setMuted(muted);
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

            }

            // Stops the polling and sets completed, so a later reattach does not restart the
            // checker until bind resets the flag.
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopVisibilityCheck();
                playing = false;
                completed =true;

                playButton.setVisibility(VISIBLE);

                completionOverlay.setVisibility(VISIBLE);
                if (null != mediaListener){
                    mediaListener.onComplete();
                }
            }

            @Override
            public void onError(MediaPlayer mediaPlayer, int what, int extra) {
                VideoPlayerListener mediaListener = MediaAdView.this.mediaListener;
                if (null != mediaListener){
                    mediaListener.onError(what,String.valueOf(extra));
                }
            }

            @Override
            public void onProgress(MediaPlayer mediaPlayer, int currentPosition, int bufferPercent) {

            }

            @Override
            public void onFrameCaptured(Bitmap bitmap) {
                notifyPlaying();
            }

            // playing is the flag that stopIfPlaying and resumeVideo test, so it must track the
            // player's real state.
            @Override
            public void onStarted(MediaPlayer mediaPlayer) {
                playing = true;
                if (null != mediaListener){
                    mediaListener.onClose();
                }
            }

            @Override
            public void onStopped(MediaPlayer mediaPlayer) {
                if (null != mediaListener){
                    mediaListener.onPause();
                }
            }

            // Clearing playing lets the next visible checker tick resume the video.
            @Override
            public void onPaused(MediaPlayer mediaPlayer) {
                playing = false;
                if (null != mediaListener){
                    mediaListener.onStart();
                }
            }
        });
    }

    /**
     * Pauses only while playing is true, so before start or after completion this does nothing.
     */
    private void stopIfPlaying() {
        if (playing && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Clears all per-video state so a new bind starts over. completed=false lets polling restart
     * on the next attach.
     */
    private void reset() {
        playStarted.set(false);
        playing = false;
        startNotified = false;
        completed = false;
        if (completionOverlay != null) {
            completionOverlay.setVisibility(GONE);
        }
    }

    /**
     * 当前资源只播放一次，不设置循环
     */
    public void bind(String videoUrl, boolean muted) {
        this.videoUrl = videoUrl;
        this.muted = muted;
        pendingSetup = true;
        reset();
        // If the view is already attached, prepare now. Otherwise the pending flag hands the work
        // to onAttachedToWindow.
        if (isAttachedToWindow()) {
            preparePlayer();
            pendingSetup = false;
        }
        // bind and playVideo both dereference playButton, so neither may be called after release.
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Polling is stopped first so the runnable cannot reach the player after it is nulled.
     * Afterwards getDuration returns 0 and setMuted does nothing.
     */
    public void release() {
        stopVisibilityCheck();
        stopIfPlaying();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        mediaListener = null;
        completionOverlay = null;
        playButton = null;
    }

    public void stop() {
        stopIfPlaying();
    }

    /**
     * Returns 0 once the view has been released.
     */
    public long getDuration() {
        return videoPlayer == null ? 0 : videoPlayer.getDuration();
    }

    /**
     * Reached from the play button and from the checker. play() is issued only once per bind, but
     * the button is hidden on every call.
     */
    public void playVideo(){
        if (videoPlayer != null && !playStarted.get()) {
            videoPlayer.play();
            playStarted.set(true);
        }
        playButton.setVisibility(GONE);
    }

    /**
     * Acts only after play has been started and while the video is not playing, so it never issues
     * the first play itself.
     */
    private void resumeVideo() {
        if(playStarted.get()) {
            if( !playing && videoPlayer != null) {
                videoPlayer.resume();
                playButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Visible-height test, for example: with a view 400 px tall, the threshold is 300. A visible
     * rect 300 px tall passes and the video plays; 299 px fails and the video is paused. The
     * runnable reposts itself every 800 ms until removeCallbacks cancels it.
     */
    private final Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            Rect bounds = new Rect();
            boolean sufficientHeight = getGlobalVisibleRect(bounds) && bounds.height() >= getHeight() * 0.75f;

            if (isAttachedToWindow() && windowVisible && viewVisible && sufficientHeight) {
                if( playStarted.get() ){
                    resumeVideo();
                } else {
                    playVideo();
                }
                notifyPlaying();
            } else {
                stopIfPlaying();
            }

            postDelayed(this, 800);
        }
    };

    /**
     * Removing before posting keeps repeated attaches from running two polling loops at once.
     */
    private void startVisibilityCheck() {
        removeCallbacks(visibilityChecker);
        post(visibilityChecker);
    }

    private void stopVisibilityCheck() {
        removeCallbacks(visibilityChecker);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingSetup) {
            preparePlayer();
            pendingSetup = false;
        }
        // Once the video has completed, polling is not restarted, so it does not replay on its
        // own.
        if (!completed) {
            startVisibilityCheck();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pauses but does not release the player, so a later attach can resume from the same
        // position.
        stopVisibilityCheck();
        stopIfPlaying();
    }

    /**
     * Both flags start false, so nothing plays until the visibility callbacks report VISIBLE.
     */
    private boolean windowVisible = false;
    private boolean viewVisible = false;
    private boolean completed;

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Records the visibility value passed in, which may belong to an ancestor given as
        // changedView.
        viewVisible = visibility == VISIBLE;
        Logger.iInner(TAG,"onVisibilityChanged: " + viewVisible);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        Logger.iInner(TAG,"onWindowVisibilityChanged: " + windowVisible);
    }

    public void setMediaListener(VideoPlayerListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Does not update the muted field, so a later bind or preparePlayer applies the value bind
     * stored.
     */
    public void setMuted( boolean  mute ){
        if (null != videoPlayer) {
            videoPlayer.setMuted(mute);
        }
    }
}
