/*
 * Standalone emulator checks, each returning true on its first match. checkBuild tests Build
 * fields; the other checks look for known files and properties or read /proc/cpuinfo. read and
 * getProp turn any failure into "", so a check that can't read counts as "no emulator". read is
 * also used by HookDetector.
 */
package com.velmera;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

/**
 * Risk checks for running in an emulator: build fields, QEMU files and properties, CPU info and
 * QEMU pipes.
 */
public class EmulatorDetector {
    private static final String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
    private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};

    public static boolean checkBuild() {
        // Any single substring match is enough, so a real device whose fingerprint holds "unknown"
        // also returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }

    public static boolean checkQemu() {
        return anyExists(QEMU_FILES);
    }

    public static boolean checkSystemProperty() {
        return "1".equals(getProp("ro.kernel.qemu"));
    }

    public static boolean checkCpuInfo() {
        // Matches CPU info that names an Intel or AMD processor, or goldfish.
        String cpu = read("/proc/cpuinfo").toLowerCase();
        return cpu.contains("intel") || cpu.contains("amd") || cpu.contains("goldfish");
    }

    public static boolean checkPipes() {
        return anyExists(PIPES);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT;
    }

    private static boolean anyExists(String[] paths) {
        for (String p : paths) {
            // Stops at the first existing path.
            if (new File(p).exists()) return true;
        }
        return false;
    }

    static String getProp(String key) {
        try {
            // SystemProperties is looked up by reflection; any failure returns "", which is not
            // "1".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    static String read(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return IoUtils.readString(in);
        } catch (Exception e) {
            return "";
        }
    }
}
