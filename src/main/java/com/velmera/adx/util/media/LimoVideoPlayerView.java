/*
 * A FrameLayout that holds one SurfaceView and drives a MediaPlayer through open, prepare, play,
 * pause, stop and release, reporting events to a single VideoPlayerListener. openVideo builds a
 * player on the proxy URL returned by VideoCacheManager and prepares it asynchronously once a
 * valid surface exists; otherwise surfaceCreated starts the preparation later. The flags
 * surfaceReady, prepareRequested, preparing, prepared and playRequested coordinate these
 * asynchronous callbacks, so a play() issued before preparation is remembered and carried out in
 * onPrepared2. While playing, a main-looper Handler reports progress once a second, and after
 * preparation the SurfaceView is resized to the video's aspect ratio for fit or crop scaling.
 */
package com.velmera.adx.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.VideoCacheManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class LimoVideoPlayerView extends FrameLayout {

    /**
     * Delay between progress ticks, in milliseconds, used to reschedule message 1.
     */
    private static final int PROGRESS_INTERVAL_MS = 1000;

    public static final int SCALE_TYPE_FIT = 0;
    public static final int SCALE_TYPE_CROP = 1;
    /**
     * Application context, used for VideoCacheManager lookups so the cache manager is not handed
     * the view's own context.
     */
    private final Context appContext;

    private MediaPlayer mediaPlayer;

    private Handler progressHandler;

    private boolean surfaceReady = false;

    private boolean prepareRequested = false;

    private boolean prepared = false;

    /**
     * prepareAsync has been issued and onPrepared has not arrived yet.
     */
    private boolean preparing = false;
    private boolean playRequested = false;

    private VideoPlayerListener listener;

    /**
     * Package-private; openVideo applies it to each new player and setMuted to the current one.
     */
    boolean muted = false;
    private SurfaceView surfaceView;
    private Bitmap lastFrame;


    private boolean progressTracking = false;

    /**
     * Read by updateSurfaceLayout for sizing and by startPlayback for the MediaPlayer scaling
     * mode.
     */
    private int scaleType = SCALE_TYPE_CROP;
    public LimoVideoPlayerView(Context context) {
        this(context, null);
    }

    public LimoVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.appContext = context.getApplicationContext();
        setupProgressHandler();
        setupSurfaceView();
    }

    private void setupProgressHandler() {
        // Message 1 is the only message; each tick reschedules itself, so the chain ends by itself
        // on the first tick where tracking is off, the player is gone, unprepared or not playing.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && progressTracking &&
                        mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                    notifyProgress();
                    sendEmptyMessageDelayed(1, PROGRESS_INTERVAL_MS);
                }
            }
        };
    }

    private void updateSurfaceLayout(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) return;

        int availableWidth = getWidth();
        int availableHeight = getHeight();

        if (availableWidth == 0 || availableHeight == 0) return;

        float videoAspect = (float) videoWidth / videoHeight;
        float viewAspect = (float) availableWidth / availableHeight;

        int newWidth, newHeight;

        // Crop fills the view: with the view 1080x1920 and the video 1920x1080 (aspect 1.78 versus
        // 0.56), crop takes the else branch, giving 3413x1920, which overflows horizontally and is
        // centered; fit takes this branch, giving 1080x607.
        boolean shouldInvalidate = scaleType == SCALE_TYPE_CROP
                ? videoAspect <= viewAspect
                : videoAspect > viewAspect;

        if (shouldInvalidate) {
            newWidth = availableWidth;
            newHeight = (int) (availableWidth / videoAspect);
        } else {
            newHeight = availableHeight;
            newWidth = (int) (availableHeight * videoAspect);
        }

        // Assumes the LayoutParams set in setupSurfaceView, which are FrameLayout params, so the
        // cast holds.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Sends a last progress with position equal to duration so a listener sees the end reached,
     * then clears playRequested so later surface or prepare callbacks do not restart playback.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        if (listener != null) {
            int duration = mediaPlayer.getDuration();
            listener.onProgress(mediaPlayer, duration, duration);
            listener.onCompletion(player);
        }
        LogUtil2.debug("LimoVideoPlayer", "Playback completed");
        stopProgressTracking();
        playRequested = false;
    }

    private void dispatchBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) listener.onBufferingUpdate(mp, percent);
    }

    /**
     * Completion of prepareAsync. Marks the player prepared, sizes the surface, starts playback
     * only if play() was requested and the surface exists, then notifies the listener. If a URL
     * was given it also grabs a frame with MediaMetadataRetriever (released in finally) and passes
     * it to onFrameCaptured. Any throwable, including from listener code, is logged rather than
     * thrown back into the player callback.
     */
    private void onPrepared2(String finalUrl, MediaPlayer player) {
        try {
            prepared = true;
            preparing = false;
            LogUtil2.debug("LimoVideoPlayer", "setDataSource: onPrepared");
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            applyVideoSize(videoWidth, videoHeight);
            if (surfaceReady && mediaPlayer != null && playRequested) startPlayback();
            if (listener != null) listener.onPrepared(player);
            if(!StringUtil.isEmpty(finalUrl)){
                MediaMetadataRetriever mmr= new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(finalUrl);
                    if (listener != null) listener.onFrameCaptured(mmr.getFrameAtTime());
                } finally {
                    mmr.release();
                }
            }

        } catch (Throwable throwable) {
           LogUtil2.error(throwable);
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so the completion listener is not
     * called afterward. Flags are reset so a new openVideo is needed before preparing again.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil2.debug("LimoVideoPlayer", "MediaPlayer Error: what=" + what + ", extra=" + extra);
        if (listener != null) listener.onError(mp, what, extra);
        resetFlags();
        stopProgressTracking();
        return true;
    }

    private void setupSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(surfaceView, params);
        addSurfaceCallback();
    }

    /**
     * Last reported video size; zero means unknown and suppresses surface resizing in
     * onSizeChanged.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Before the first layout getWidth and getHeight are 0, so the resize is deferred to a
     * one-shot global layout listener that removes itself on first call; the parameters, not the
     * fields, are captured.
     */
    private void applyVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateSurfaceLayout(videoWidth, videoHeight);
                }
            });
        } else {
            // If the view is already laid out, apply immediately
            updateSurfaceLayout(videoWidth, videoHeight);
        }
    }

    private static void onSeekComplete(MediaPlayer mp) {
        LogUtil2.debug("LimoVideoPlayer", "Seek completed");
    }

    /**
     * Removing pending message 1 stops the tick chain at once instead of waiting for its next
     * check.
     */
    private void stopProgressTracking() {
        progressTracking = false;
        progressHandler.removeMessages(1);
    }

    private void resetFlags() {
        prepared = false;
        preparing = false;
        playRequested = false;
        prepareRequested = false;
    }

    /**
     * An empty URL makes onPrepared2 skip the frame capture.
     */
    private void initDefaultListeners() {
        setupMediaPlayerListeners("");
    }

    private void addSurfaceCallback() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil2.debug("LimoVideoPlayer", "surfaceCreated");
                surfaceReady = true;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    if (prepareRequested && !prepared && !preparing) {
                        preparing = true;
                        mediaPlayer.prepareAsync();
                    }else if(prepared&&resumeRequested.get()){
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil2.debug("LimoVideoPlayer", "init: surfaceDestroyed");
                stopProgressTracking();
            }
        });
    }

    /**
     * Set by pause and read by surfaceCreated to decide whether to seek in place after the surface
     * returns.
     */
    private AtomicBoolean resumeRequested=new AtomicBoolean(false);

    /**
     * The scaling mode is set just before start from the current scaleType. playRequested is
     * cleared because the pending request is now satisfied.
     */
    private void startPlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            int mode= scaleType==SCALE_TYPE_CROP? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING:MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            mediaPlayer.setVideoScalingMode(mode);
            mediaPlayer.start();
            playRequested = false;
            startProgressTracking();
            LogUtil2.debug("LimoVideoPlayer", "play: start");
            if (listener != null) listener.onStarted(mediaPlayer);
        }
    }

    /**
     * Removing earlier messages first keeps a single tick chain; the first tick is sent
     * immediately, then repeats every PROGRESS_INTERVAL_MS.
     */
    private void startProgressTracking() {
        progressTracking = true;
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
    }

    private void notifyProgress() {
        if (mediaPlayer != null && prepared && listener != null) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            listener.onProgress(mediaPlayer, position, duration);
        }
    }

    /**
     * Each open gets listeners bound to its own finalUrl so the prepared callback captures a frame
     * from the same source.
     */
    private void setupMediaPlayerListeners(String finalUrl) {
        mediaPlayer.setOnErrorListener(this::onError);
        mediaPlayer.setOnPreparedListener((mp)-> onPrepared2(finalUrl,mp));
        mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> dispatchBufferingUpdate(mp, percent));
        mediaPlayer.setOnSeekCompleteListener(LimoVideoPlayerView::onSeekComplete);
    }

    /**
     * Ignored until prepared; seek completion is only logged.
     */
    public void seekTo(int ms){
        if(mediaPlayer!=null && prepared){
            mediaPlayer.seekTo(ms);
        }
    }

    /**
     * Tears down any previous player first, so the view plays one video at a time. release()
     * clears surfaceReady, so it is re-derived here from the holder's surface, because
     * surfaceCreated will not fire again for a surface that already exists. Without a valid
     * surface only prepareRequested is set and surfaceCreated does the preparation.
     */
    public void openVideo(Uri url,int scaleType) {
        this.scaleType=scaleType;
        release();
        resetFlags();
        try {
            VideoCacheManager.getInstance(appContext.getApplicationContext()).preload(url.toString(),"");
            mediaPlayer= new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(muted ? 0 : 1, muted ? 0 : 1);
            String finalUrl = VideoCacheManager.getInstance(appContext).getProxyUrl(url.toString());
            setupMediaPlayerListeners(finalUrl);
            mediaPlayer.setDataSource(getContext(), Uri.parse(finalUrl));
            prepareRequested=true;
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceReady = true;
            }
            if (surfaceReady) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
                preparing = true;
                final MediaPlayer player = mediaPlayer;
                // prepareAsync is issued on the ThreadUtils executor; an IllegalStateException
                // there is logged and skipped, leaving preparing set.
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.prepareAsync();
                        } catch (IllegalStateException e) {
                            LogUtil2.debug("LimoVideoPlayer", "prepareAsync skipped: " + e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil2.debug("LimoVideoPlayer","setDataSource Exception: " + e.getMessage());
            if (listener != null) listener.onError(mediaPlayer, -1, 0);
            release();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer!= null && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Only acts on a playing player; it clears playRequested so an in-flight prepare will not
     * auto-start.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resumeRequested.set(true);
            mediaPlayer.pause();
            stopProgressTracking();
            playRequested = false;
            if (listener != null) listener.onPaused(mediaPlayer);
        }
    }

    /**
     * Records the request first. If ready, playback starts now; if the surface is ready but
     * preparation has not begun, it starts one and onPrepared2 plays when done; if the surface is
     * missing, surfaceCreated prepares and onPrepared2 plays.
     */
    public void play() {
        if (mediaPlayer == null) {
            Log.w("LimoVideoPlayer", "Play called but MediaPlayer is null.");
            return;
        }

        playRequested = true;

        if (prepared && surfaceReady) {
            if (!mediaPlayer.isPlaying()) {
                startPlayback();
            }
        } else {
            if (!prepared) {
                LogUtil2.debug( "LimoVideoPlayer", "play: Media not ready, caching play request.");
                // Surface is ready and a data source is set: start preparation
                if (surfaceReady && prepareRequested && !prepared && !preparing) {
                    try {
                        mediaPlayer.setDisplay(surfaceView.getHolder());
                        preparing = true;
                        final MediaPlayer player = mediaPlayer;
                        ThreadUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    player.prepareAsync();
                                } catch (IllegalStateException e) {
                                    LogUtil2.debug("LimoVideoPlayer", "prepareAsync skipped: " + e.getMessage());
                                }
                            }
                        });
                    } catch (IllegalStateException e) {
                        LogUtil2.debug( "LimoVideoPlayer", "play: Failed to start preparation error: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Order matters: flags and ticks are cleared before the player is reset and released, so a
     * late tick sees a null or unprepared player. Safe to call repeatedly, since the player is
     * nulled.
     */
    public void release() {
        resetFlags();
        surfaceReady = false;
        stopProgressTracking();
        videoWidth = 0;
        videoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns 0 instead of querying an unprepared player; values are in milliseconds.
     */
    public int getCurrentPosition() {
        return (mediaPlayer != null && prepared) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (mediaPlayer != null && prepared) ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Unlike play(), this requires a prepared player, does not check the surface and leaves the
     * scaling mode as it was.
     */
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared) {
            mediaPlayer.start();
            startProgressTracking();
            if (listener != null) listener.onStarted(mediaPlayer);
        }
    }

    /**
     * prepared is cleared while prepareRequested stays set, so a later play() with a ready surface
     * calls prepareAsync again, which MediaPlayer accepts in the stopped state.
     */
    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            stopProgressTracking();
            if (listener != null) listener.onStopped(mediaPlayer);
        }
        playRequested = false;
        prepared = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            updateSurfaceLayout(videoWidth, videoHeight);
        }
    }


    /**
     * Opens with crop scaling.
     */
    public void setDataSource(Uri uri){
        openVideo(uri,SCALE_TYPE_CROP);
    }

    /**
     * Skips the call when unchanged; otherwise updates both channels of the current player, and
     * openVideo applies the value to future players.
     */
    public void setMuted(boolean muted){
        if(this.muted==muted){
            return;
        }
        this.muted=muted;
        if(mediaPlayer!=null){
            mediaPlayer.setVolume(muted?0:1,muted?0:1);
        }
    }

    /**
     * Callbacks arrive from MediaPlayer listeners and the main-looper handler; positions and
     * durations are in milliseconds.
     */
    public interface VideoPlayerListener{
        void onProgress(MediaPlayer mp, int position, int duration);
        void onError(MediaPlayer mp, int what, int extra);
        void onStarted(MediaPlayer mediaPlayer);
        void onStopped(MediaPlayer mediaPlayer);
        void onPaused(MediaPlayer mediaPlayer);
        void onPrepared(MediaPlayer mp);
        void onBufferingUpdate(MediaPlayer mp, int percent);
        void onCompletion(MediaPlayer mp);
        /**
         * Receives the frame from MediaMetadataRetriever.getFrameAtTime, which can be null.
         */
        void onFrameCaptured(Bitmap bitmap);
    }

    /**
     * Only stores the type; it applies at the next startPlayback and the next surface resize.
     */
    public void setScaType(int type){
        this.scaleType=type;
    }

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.listener=videoPlayerListener;
    }

}
