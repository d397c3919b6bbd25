/*
 * Privacy questions the host answers. For each kind of device data there is a yes/no method, and
 * for several kinds a getter that returns the value itself.
 */
package com.velmera.common.device;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The privacy answers the device layer (and the adx SDK) reads.
 */
public interface CommonCustomController {
    boolean isCanUseLocation();

    /**
     * Only location comes back as a CommonLocation; the other values are plain strings, string
     * arrays or a package list.
     */
    CommonLocation getLocation();

    boolean isCanUsePhoneState();

    String getDevImei();

    String[] getDevImeiList();

    String getDevOaid();

    boolean isCanUseOaid();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    String getMacAddress();

    boolean isCanUseMacAddress();

    boolean isSupportPersonalized();

    String getIP();

    boolean isCanUseIP();

    String getAndroidId();

    boolean isCanUseAndroidId();

    boolean isCanUseAppList();

    List<PackageInfo> getAppList();

    boolean isCanUseRecordAudio();

    boolean isCanUseShakeAd();
}
