/*
 * A native video the app plays itself: its URLs and size, and report methods the app calls at each
 * playback event.
 */
package com.velmera.media.nativeAd;

public interface VelmeraCustomVideo {
    String getMaterialId();

    String getVideoUrl();

    String getCoverUrl();

    int getVideoWidth();

    int getVideoHeight();

    void reportVideoStart();

    void reportVideoPause();

    void reportVideoResume();

    void reportVideoComplete();

    void reportVideoError();

    void reportVideoProgress(long current, long total);
}
