/*
 * Wraps a video bean for playback, reading its cover, video URL and size with empty or zero
 * fallbacks when no bean was given.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.model.VideoBean;

import java.util.UUID;

public class VideoAdData {
    private final VideoBean videoBean;
    private int duration;
    private int position;

    private String label;

    /**
     * The context is not kept; a null bean is allowed and handled by each getter.
     */
    public VideoAdData(Context context, VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrl() {
        if (null != videoBean) {
            return videoBean.coverUrl;
        }
        return "";
    }

    public void onPlayStart() {

    }

    public void onProgress(long duration, long position) {
    }

    public int getPosition() {
        return position;
    }


    public String createRequestId() {
        // Each call makes a new random UUID rather than reusing a stored one.
        String requestId = UUID.randomUUID().toString();
        return requestId;
    }

    public void onPlayEnd() {

    }

    public String getMaterialId() {
        return "";
    }

    public int getVideoWidth() {
        // Returns 0 when there is no bean, so callers sizing a view must handle a zero dimension.
        return null != videoBean ? videoBean.width : 0;
    }

    public int getVideoHeight() {
        return null != videoBean ? videoBean.height : 0;
    }

    public String getVideoUrl() {
        if (null != videoBean) {
            return videoBean.videoUrl;
        }
        return "";
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onError() {

    }

    
}
