/*
 * Lets the host decide which device data the platform adapters may collect, and optionally supply
 * those values itself. Every method has a default, so a host overrides only the answers it cares
 * about.
 */
package com.velmera.sdk;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The host's privacy answers, read by the platform adapters. Each default allows the use and
 * supplies no identifier of its own.
 */
public interface VelmeraCustomController {
    default boolean isCanUseLocation() {
        return true;
    }

    default VelmeraLocation getLocation() {
        // Null means no location is supplied, not that location is forbidden; isCanUseLocation
        // answers that separately.
        return null;
    }

    default boolean isCanUsePhoneState() {
        return true;
    }

    default String getDevImei() {
        // An empty string supplies no IMEI; whether phone state may be used is answered by
        // isCanUsePhoneState.
        return "";
    }

    default String[] getDevImeiList() {
        return new String[0];
    }

    default String getDevOaid() {
        return "";
    }

    default boolean isCanUseOaid() {
        return true;
    }

    default boolean isCanUseWifiState() {
        return true;
    }

    default boolean isCanUseWriteExternal() {
        return true;
    }

    default String getMacAddress() {
        return "";
    }

    default boolean isCanUseMacAddress() {
        return true;
    }

    default boolean isSupportPersonalized() {
        return true;
    }

    default String getIP() {
        return "";
    }

    default boolean isCanUseIP() {
        return true;
    }

    default String getAndroidId() {
        return "";
    }

    default boolean isCanUseAndroidId() {
        return true;
    }

    default boolean isCanUseAppList() {
        return true;
    }

    default List<PackageInfo> getAppList() {
        // Null rather than an empty list, so readers must check for null before iterating.
        return null;
    }

    default boolean isCanUseRecordAudio() {
        return true;
    }

    default boolean isCanUseShakeAd() {
        return true;
    }
}
