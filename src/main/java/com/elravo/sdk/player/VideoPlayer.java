/*
 * Wraps a platform VideoView that fills a FrameLayout and is set up once from a Config. The source
 * URI is set in the constructor, while mute, looping and auto-start are applied only when the
 * MediaPlayer reports it is prepared. playVideo and pauseVideo pass straight to the VideoView.
 */
package com.elravo.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.elravo.api.RequestInfo;
import com.elravo.common.Image;

/**
 * Plays an ad's video (platform VideoView) inside a frame.
 */
public class VideoPlayer extends FrameLayout {
    private final Config config;
    private final VideoView videoView;

    public VideoPlayer(Config config) {
        super(config.context);
        this.config = config;
        this.videoView = new VideoView(config.context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With a null URL no source is set, so the prepared listener below does not run.
        if (config.videoUrl != null) {
            videoView.setVideoURI(Uri.parse(config.videoUrl));
        }
        // The listener reads the Config at prepare time, so changes to autoPlay or mute made
        // before then still take effect.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (VideoPlayer.this.config.mute) {
                    // Both channels at 0 silence playback; nothing here restores the volume.
                    mp.setVolume(0f, 0f);
                }
                mp.setLooping(VideoPlayer.this.config.loop);
                if (VideoPlayer.this.config.autoPlay) {
                    mp.start();
                }
            }
        });
    }

    public void playVideo() {
        videoView.start();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * What to play and how.
     */
    public static class Config {
        public final Context context;
        public final RequestInfo requestInfo;
        public final boolean loop;
        public final boolean fullScreen;
        public final String videoUrl;
        public final Image cover;
        /**
         * Unlike the fields above, these can be changed after construction; autoPlay and mute are
         * read when the video is prepared.
         */
        public boolean autoPlay;
        public boolean showCompleteBackIcon = true;
        public boolean mute;

        public Config(Context context, RequestInfo requestInfo, boolean loop, boolean fullScreen, String videoUrl, Image cover) {
            this.context = context;
            this.requestInfo = requestInfo;
            this.loop = loop;
            this.fullScreen = fullScreen;
            this.videoUrl = videoUrl;
            this.cover = cover;
        }
    }
}
