package com.velmera.sdk;

import com.velmera.media.VelmeRaPlatform;

import java.util.List;

/**
 * Host settings of the SDK: the platforms whose ads must not be shown (null: none).
 */
public class VelmeraSdkSetting {
    private List<VelmeRaPlatform> forbidShowPlatformList;

    public List<VelmeRaPlatform> getForbidShowPlatformList() {
        return forbidShowPlatformList;
    }

    public void setForbidShowPlatformList(List<VelmeRaPlatform> list) {
        this.forbidShowPlatformList = list;
    }
}
