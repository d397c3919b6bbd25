package com.velmera;

import android.content.Context;
import android.os.Process;

/**
 * Risk checks for running inside an app cloner: other processes of this uid, a data path that
 * is not the app's own, cloner libraries in the memory map, and the package seen by the system.
 */
public class MoreOpenDetector {
    public static boolean checkPs() {
        int uid = Process.myUid();
        int count = 0;
        java.io.File[] procs = new java.io.File("/proc").listFiles();
        if (procs == null) return false;
        for (java.io.File f : procs) {
            if (!f.getName().matches("\\d+")) continue;
            String status = EmulatorDetector.read(f.getPath() + "/status");
            for (String line : status.split("\n")) {
                if (line.startsWith("Uid:") && line.split("\\s+").length > 1 && line.split("\\s+")[1].equals(String.valueOf(uid))) {
                    count++;
                }
            }
        }
        return count > 1 && !EmulatorDetector.read("/proc/self/cmdline").contains(":");
    }

    public static boolean checkPath(Context context) {
        if (context == null) return false;
        String dir = context.getFilesDir().getAbsolutePath();
        return !dir.contains(context.getPackageName());
    }

    public static boolean checkMaps() {
        String maps = EmulatorDetector.read("/proc/self/maps");
        return maps.contains("com.lbe.parallel") || maps.contains("io.va.exposed") || maps.contains("com.excelliance");
    }

    public static boolean checkPackage(Context context) {
        if (context == null) return false;
        String[] pkgs = context.getPackageManager().getPackagesForUid(Process.myUid());
        return pkgs != null && pkgs.length > 1;
    }
}
