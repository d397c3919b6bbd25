/*
 * Helpers for the SDK's bridge to the device layer. There is a blank-safe string check and a
 * lenient int conversion. getCommonController wraps the host's VelmeraCustomController in a
 * CommonCustomController that forwards each call live. Location is the one answer it converts
 * between the two types; every other answer passes through as returned.
 */
package com.velmera.utils;

import android.content.pm.PackageInfo;

import com.velmera.common.device.CommonCustomController;
import com.velmera.common.device.CommonLocation;
import com.velmera.sdk.VelmeraCustomController;
import com.velmera.sdk.VelmeraLocation;

import java.util.List;

public final class VelmeraUtils {
    private VelmeraUtils() {
    }

    /**
     * Whitespace-only text counts as invalid, so null, "" and "  " all give false, while " a "
     * gives true.
     */
    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Numbers and numeric text give their int value; anything else gives 0.
     */
    public static int safeToInt(Object o) {
        // Number.intValue narrows without checking range; for example 3000000000L keeps its low 32
        // bits and becomes -1294967296.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                // Parsing as double first lets decimal and exponent text through, and the cast
                // truncates toward zero: "12.9" gives 12, "-3.7" gives -3 and "1e3" gives 1000.
                // Out-of-range values saturate at Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives
                // 0.
                return (int) Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The host's controller as the device layer reads it; null stays null, so the device layer
     * uses its default.
     */
    public static CommonCustomController getCommonController(final VelmeraCustomController c) {
        if (c == null) {
            return null;
        }
        // The anonymous adapter keeps c and asks it again on every call, so a host that changes
        // its answers at runtime is seen without building a new wrapper.
        return new CommonCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return c.isCanUseLocation();
            }

            @Override
            public CommonLocation getLocation() {
                VelmeraLocation l = c.getLocation();
                // Each call builds a fresh CommonLocation from the host's current latitude and
                // longitude; a null host location stays null instead of becoming a zero position.
                return l == null ? null : new CommonLocation(l.getLatitude(), l.getLongitude());
            }

            @Override
            public boolean isCanUsePhoneState() {
                return c.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return c.getDevImei();
            }

            @Override
            public String[] getDevImeiList() {
                return c.getDevImeiList();
            }

            @Override
            public String getDevOaid() {
                return c.getDevOaid();
            }

            @Override
            public boolean isCanUseOaid() {
                return c.isCanUseOaid();
            }

            @Override
            public boolean isCanUseWifiState() {
                return c.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return c.isCanUseWriteExternal();
            }

            @Override
            public String getMacAddress() {
                return c.getMacAddress();
            }

            @Override
            public boolean isCanUseMacAddress() {
                return c.isCanUseMacAddress();
            }

            @Override
            public boolean isSupportPersonalized() {
                return c.isSupportPersonalized();
            }

            @Override
            public String getIP() {
                return c.getIP();
            }

            @Override
            public boolean isCanUseIP() {
                return c.isCanUseIP();
            }

            @Override
            public String getAndroidId() {
                return c.getAndroidId();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return c.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUseAppList() {
                return c.isCanUseAppList();
            }

            @Override
            public List<PackageInfo> getAppList() {
                return c.getAppList();
            }

            @Override
            public boolean isCanUseRecordAudio() {
                return c.isCanUseRecordAudio();
            }

            @Override
            public boolean isCanUseShakeAd() {
                return c.isCanUseShakeAd();
            }
        };
    }
}
