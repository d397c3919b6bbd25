package com.velmera.adx.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One image of an ad ("imgs": [{"url", "width", "height"}]). A null object gives an empty url.
 */
public class ImgBean implements Serializable {
    public String url = "";
    public int width;
    public int height;

    public ImgBean(JSONObject json) {
        if (json == null) return;
        url = json.optString("url", "");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    @Override
    public String toString() {
        return "ImgBean{url='" + url + "'}";
    }
}
