/*
 * Carries one ad platform's app id and unit ids; nothing in the class assigns its fields, so each
 * getter returns null until the object is filled from outside.
 */
package com.rennolia.cuttadon.api.entity.adbean;

import java.io.Serializable;

/**
 * A platform's app id and its ad unit ids per slot kind.
 */
public class AdCodeIdBean implements Serializable {

    private String app_id;
    private String info_big;
    private String banner;
    private String info_small;
    private String read_big;
    private String read_small;
    private String read_banner;

    public String getApp_id() {
        return app_id;
    }

    public String getInfo_big() {
        return info_big;
    }

    public String getBanner() {
        return banner;
    }

    public String getInfo_small() {
        return info_small;
    }

    public String getRead_big() {
        return read_big;
    }

    public String getRead_small() {
        return read_small;
    }

    public String getRead_banner() {
        return read_banner;
    }
}
