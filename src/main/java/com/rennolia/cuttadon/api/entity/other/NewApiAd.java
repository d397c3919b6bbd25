package com.rennolia.cuttadon.api.entity.other;

import java.io.Serializable;

/**
 * An own ("self") ad of the server's ad config: its positions and style, the image, title and
 * text it shows, where a tap goes (down_type 1 download the APK at down_url, 2 open down_url in
 * the browser, 3 open it in the in-app browser) and whether it may be closed (is_close 1).
 */
public class NewApiAd implements Serializable {
    private int id;
    private String location;
    private int style;
    private String title;
    private String content;
    private String image;
    private String down_url;
    private int down_type;
    private int is_close;
    private String ownerType;

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getDown_url() {
        return down_url;
    }

    public int getDown_type() {
        return down_type;
    }

    public int getIs_close() {
        return is_close;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return "NewApiAd{id=" + id + ", location='" + location + "', style=" + style + ", title='" + title
                + "', down_type=" + down_type + ", down_url='" + down_url + "', is_close=" + is_close + "}";
    }
}
