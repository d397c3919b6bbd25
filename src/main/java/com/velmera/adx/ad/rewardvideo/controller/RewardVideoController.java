/*
 * Turns LimoVideoPlayerView events into Callback calls for every registered listener. Nothing
 * arrives until start() registers this object as the player's listener; start does nothing after
 * release because the player reference is gone. Per-controller state shapes the output:
 * progressSent limits the duration report to one per controller (release does not reset it),
 * lastSecond drops repeat ticks within the same second, and errorCount keeps rising across errors.
 */
package com.velmera.adx.ad.rewardvideo.controller;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.velmera.adx.util.media.LimoVideoPlayerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the player's events into the reward page's playback steps: once prepared, the video
 * length in seconds (onRewardProgress, once); every watched second (onSecond); the first frame;
 * errors; and the end of the video (setVideoReady(true), then onPlayEnd).
 */
public class RewardVideoController implements LimoVideoPlayerView.VideoPlayerListener {

    public interface Callback {
        void onStart();

        void onRewardProgress(int seconds);

        void onSecond(int elapsedSeconds);

        void onError(int errorCode, int retryCount);

        void onVideoFrame(Bitmap frame);

        void setVideoReady(boolean playing);

        void onPlayEnd();
    }

    /**
     * Copy-on-write, so a callback may add or remove listeners while a dispatch loop is running
     * without a ConcurrentModificationException.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private LimoVideoPlayerView player;
    private boolean started;
    private boolean progressSent;
    /**
     * Starts at -1 so the first tick, even at second 0, is delivered.
     */
    private int lastSecond = -1;
    /**
     * Never reset, so the second error reports a count of 2.
     */
    private int errorCount;

    public RewardVideoController(LimoVideoPlayerView player) {
        this.player = player;
    }

    /**
     * Starts listening to the player.
     */
    public void start() {
        // Guards against registering twice; after release the player is null, so this returns at
        // once.
        if (started || player == null) return;
        started = true;
        player.setVideoPlayerListener(this);
        for (Callback c : callbacks) c.onStart();
    }

    public void addListener(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            // A listener added after start gets onStart immediately; the contains check stops the
            // same listener from being added twice.
            if (started) callback.onStart();
        }
    }

    public void removeListener(Callback callback) {
        callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
        if (player != null) {
            player.setVideoPlayerListener(null);
        }
        player = null;
        // started goes back to false, but with the player null a later start still does nothing.
        started = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (progressSent) return;
        progressSent = true;
        // Milliseconds become whole seconds, rounded down: 15900 gives 15. A duration of -1, which
        // MediaPlayer returns when it is unknown, becomes 0.
        int seconds = Math.max(0, mp.getDuration() / 1000);
        for (Callback c : callbacks) c.onRewardProgress(seconds);
    }

    @Override
    public void onProgress(MediaPlayer mp, int position, int duration) {
        // Position 2999 gives second 2 and 3000 gives second 3; other ticks within second 3 are
        // skipped, and a seek back to an earlier second is delivered again.
        int second = position / 1000;
        if (second == lastSecond) return;
        lastSecond = second;
        for (Callback c : callbacks) c.onSecond(second);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each callback gets setVideoReady(true) and then onPlayEnd before the next callback is
        // called.
        for (Callback c : callbacks) {
            c.setVideoReady(true);
            c.onPlayEnd();
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        errorCount++;
        // Passes the player's what code together with the running error count.
        for (Callback c : callbacks) c.onError(what, errorCount);
    }

    @Override
    public void onFrameCaptured(Bitmap bitmap) {
        for (Callback c : callbacks) c.onVideoFrame(bitmap);
    }

    @Override
    public void onStarted(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onStopped(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onPaused(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
