/*
 * Static root checks that each return true on the first finding: a listed su path exists, a listed
 * package is installed, getprop shows a debuggable or non-secure build, or mount shows a listed
 * system folder mounted read-write. The property and mount checks go through run, which returns
 * null on any failure, and callers treat null as no finding. The class keeps no state between
 * calls.
 */
package com.velmera.adx.core.risk.manager.root;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Java-side root checks for the risk report: su binaries, root manager apps, debug build
 * properties, and system folders mounted writable.
 */
public class RootDetector {

    /**
     * Any of these paths that exists counts as a finding, including an APK file.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk", "/cache/su", "/dev/su"
    };

    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.noshufou.android.su", "com.thirdparty.superuser", "com.yellowes.su",
            "com.kingroot.kinguser", "com.kingo.root"
    };

    private static final String[] SYSTEM_DIRS = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    /**
     * Stops at the first path where File.exists is true.
     */
    public static boolean checkFiles() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static boolean checkPackages(Context context) {
        // A null context yields no finding.
        if (context == null) return false;
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_PACKAGES) {
            try {
                // Flags 0 ask for basic info only; NameNotFoundException means the package is
                // absent, and the loop tries the next one.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * ro.debuggable=1 or ro.secure=0.
     */
    public static boolean checkProperties() {
        // Writing "1".equals(...) keeps a null from a failed getprop from throwing and yields
        // false.
        return "1".equals(getProp("ro.debuggable")) || "0".equals(getProp("ro.secure"));
    }

    /**
     * A system folder mounted read-write.
     */
    public static boolean checkReadWrite() {
        String mounts = run("mount");
        if (mounts == null) return false;
        for (String line : mounts.split("\n")) {
            String[] parts = line.split(" ");
            // Lines with fewer than four tokens are skipped, which also keeps parts[3] in bounds.
            if (parts.length < 4) continue;
            // Handles both mount formats. "dev on /system type ext4 (rw,...)" gives parts[2],
            // "/system"; "dev /system ext4 rw,relatime 0 0" gives parts[1].
            String mountPoint = parts[1].equals("on") && parts.length > 2 ? parts[2] : parts[1];
            // With a parenthesis the options start after it, so "(rw,seclabel)" gives
            // "rw,seclabel)"; without one they are the fourth token.
            String options = line.contains("(") ? line.substring(line.indexOf('(') + 1) : parts[3];
            for (String dir : SYSTEM_DIRS) {
                // The folder must match exactly, and the options must begin with "rw," or be
                // exactly "rw"; "ro,..." never matches.
                if (mountPoint.equals(dir) && (options.startsWith("rw,") || options.equals("rw"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String getProp(String name) {
        String value = run("getprop " + name);
        // Trimmed to drop the newline that run appends to each line.
        return value == null ? null : value.trim();
    }

    private static String run(String command) {
        Process process = null;
        try {
            // exec splits the string on whitespace and runs it directly, not through a shell.
            process = Runtime.getRuntime().exec(command);
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, ends with '\n'.
                    out.append(line).append('\n');
                }
            }
            return out.toString();
        } catch (Exception e) {
            // Any exception, including a missing command, gives null.
            return null;
        } finally {
            // The process is destroyed on every path, after its output has been read.
            if (process != null) process.destroy();
        }
    }
}
