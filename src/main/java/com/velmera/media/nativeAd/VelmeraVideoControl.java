/*
 * Playback controls that a video ad's material may expose to the host.
 */
package com.velmera.media.nativeAd;

public interface VelmeraVideoControl {
    void startVideo();

    void pauseVideo();

    void setVideoMute(boolean mute);

    long getVideoDuration();
}
