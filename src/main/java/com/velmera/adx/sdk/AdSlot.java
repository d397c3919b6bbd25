/*
 * A plain mutable holder that a caller fills field by field before asking for an ad. No setter
 * checks its value, so null ids, empty URLs and zero or negative sizes are all accepted. A field
 * that is never set reads as null, 0 or false.
 */
package com.velmera.adx.sdk;

import java.util.Map;

/**
 * What one ad request asks for: the ad unit, where to send it, and how the ad is shown (muted
 * video, splash countdown, banner size in dp).
 */
public class AdSlot {
    private String adId;
    private boolean mute;
    private int timingNum;
    private String requestUrl;
    private String velmeRaRequestId;
    /**
     * The setter keeps the caller's map itself and the getter returns that same map. Changes the
     * caller makes after setting are therefore seen by every reader.
     */
    private Map<String, Object> localExtraInfo;
    /**
     * Is read back through getWidget under this name and sits next to height.
     */
    private int widget;
    private int height;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getTimingNum() {
        return timingNum;
    }

    public void setTimingNum(int timingNum) {
        this.timingNum = timingNum;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getVelmeRaRequestId() {
        return velmeRaRequestId;
    }

    public void setVelmeRaRequestId(String velmeRaRequestId) {
        this.velmeRaRequestId = velmeRaRequestId;
    }

    public Map<String, Object> getLocalExtraInfo() {
        return localExtraInfo;
    }

    public void setLocalExtraInfo(Map<String, Object> localExtraInfo) {
        this.localExtraInfo = localExtraInfo;
    }

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        this.widget = widget;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
