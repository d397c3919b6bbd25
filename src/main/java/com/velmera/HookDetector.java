/*
 * Standalone hook-framework checks, each returning true on its first match. An installed package
 * counts when getPackageInfo succeeds. A loaded class counts when the class loader finds it. The
 * stack and map checks match substrings.
 */
package com.velmera;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Risk checks for hooking frameworks (Xposed, Substrate): installed packages, frames in a stack
 * trace, loaded jars and loadable classes.
 */
public class HookDetector {
    private static final String[] PACKAGES = {"de.robv.android.xposed.installer", "com.saurik.substrate", "org.lsposed.manager", "top.canyie.dreamland.manager"};
    private static final String[] CLASSES = {"de.robv.android.xposed.XposedBridge", "de.robv.android.xposed.XposedHelpers", "com.saurik.substrate.MS"};

    public static boolean checkPackages(Context context) {
        if (context == null) return false;
        PackageManager pm = context.getPackageManager();
        for (String pkg : PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                // getPackageInfo returned, so the package is installed; a missing package throws
                // and the loop goes on.
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean checkException() {
        // The stack of this call shows framework classes only when hooked code is on the current
        // call path.
        for (StackTraceElement e : new Exception().getStackTrace()) {
            String c = e.getClassName();
            if (c.contains("de.robv.android.xposed") || c.contains("com.saurik.substrate")) return true;
        }
        return false;
    }

    public static boolean checkJar() {
        // The process's memory maps list the libraries mapped into it; an unreadable file gives ""
        // and so false.
        String maps = EmulatorDetector.read("/proc/self/maps");
        return maps.contains("XposedBridge.jar") || maps.contains("libsubstrate") || maps.contains("lspd");
    }

    public static boolean checkClasses() {
        for (String name : CLASSES) {
            try {
                // Passing false loads the class without running its static initializers; any
                // Throwable counts as absent.
                Class.forName(name, false, HookDetector.class.getClassLoader());
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }
}
