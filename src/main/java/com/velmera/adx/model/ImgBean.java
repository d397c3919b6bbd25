package com.velmera.adx.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One image of an ad (an "imgs" entry): its url; a null object gives an empty url.
 */
public class ImgBean implements Serializable {
    public String url = "";

    public ImgBean(JSONObject json) {
        if (json == null) return;
        url = json.optString("url", "");
    }

    @Override
    public String toString() {
        return "ImgBean{url='" + url + "'}";
    }
}
