package com.velmera.adx.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The video of an ad ("video": {"video_url", "cover_url", "width", "height", "duration"}; duration
 * in seconds). A null object gives empty values.
 */
public class VideoBean implements Serializable {
    public String videoUrl = "";
    public String coverUrl = "";
    public int width;
    public int height;
    public int duration;

    public VideoBean(JSONObject json) {
        if (json == null) return;
        videoUrl = json.optString("video_url", "");
        coverUrl = json.optString("cover_url", "");
        width = json.optInt("width");
        height = json.optInt("height");
        duration = json.optInt("duration");
    }

    @Override
    public String toString() {
        return "VideoBean{videoUrl='" + videoUrl + "', coverUrl='" + coverUrl + "'}";
    }
}
