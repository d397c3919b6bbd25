/*
 * Shows a video splash ad with a player supplied from outside, placed into the base view's media
 * container. The countdown starts as soon as showing begins, right after playback is requested,
 * without waiting for a frame. Pausing also pauses the video. Release pauses and drops the player
 * in a runnable posted to the view's message queue.
 */
package com.elravo.sdk.business.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.player.VideoPlayer;

public class SplashVideoView extends SplashViewBase {

    private static final boolean DEBUG = false;
    private static final String TAG = "NativeSplashVideoSplash";

    private FrameLayout videoContainer;

    private VideoPlayer player;

    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AdnAdapter adapter, SplashConfig config) {
        super(context, adapter, config);
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;

        if (player != null) {
            // A view can have only one parent, so the player is detached from any previous parent
            // before it is added here.
            if (this.player.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.player.getParent()).removeView(this.player);
            }

            addToContainer(this.player);
        }
    }

    @Override
    protected void onStartShow() {
        super.onStartShow();

        if (player != null) {
            player.playVideo();
        }

        startCountdown();
    }

    @Override
    public void pause() {
        super.pause();

        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();

        post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pauseVideo();
                    player = null;
                }
            }
        });
    }


}
