/*
 * Reports the device's CPU core count and primary ABI, and caches both in static fields after the
 * first successful lookup. The core count comes from counting cpuN entries in the sysfs CPU
 * directory, with the runtime's processor count as a fallback. The ABI list comes from Build, and
 * its first entry decides the isArm* checks.
 */
package com.elravo.baseutil;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CpuUtil {

    public static final String ARM64_V8A = "arm64-v8a";
    public static final String ARMEABI_V7A = "armeabi-v7a";
    public static final String ARMEABI = "armeabi";

    private static final String CPU_INFO_CORE_COUNT_FILE_PATH = "/sys/devices/system/cpu/";

    private static boolean sHasInitCpuCoreCount;
    /**
     * Stays 1 if the directory scan throws (for example when listFiles returns null and .length
     * fails), which then triggers the availableProcessors fallback.
     */
    private static int sCpuCoreCount = 1;
    /**
     * Empty means the ABI is not resolved yet, so getCpuProcessor retries supportedAbis on each
     * call until it gets a first entry.
     */
    private static String sCpu = "";

    /**
     * 获取CPU 核数
     * 
     * @return CPU 核数
     */
    public static int getCpuCoreCount() {

        if (sHasInitCpuCoreCount) {
            return sCpuCoreCount;
        }

        try {
            // Get directory containing CPU info
            File dir = new File(CPU_INFO_CORE_COUNT_FILE_PATH);
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            sCpuCoreCount = files.length;
        } catch (Throwable th) {
            // ignore
        }
        
        // A sysfs count of 0 or 1 is not trusted, and the runtime's availableProcessors value
        // replaces it.
        if (sCpuCoreCount <= 1) {
            sCpuCoreCount = Runtime.getRuntime().availableProcessors();
        }
        sHasInitCpuCoreCount = true;
        return sCpuCoreCount;
    }

    private static String getCpuProcessor() {
        if (StringUtils.isNotEmpty(sCpu)) {
            return sCpu;
        }
        List<String> abis = supportedAbis();
        if (!abis.isEmpty()) {
            sCpu = abis.get(0);
        }
        return sCpu;
    }

    public static boolean isArmV7Processor() {
        return TextUtils.equals(getCpuProcessor(), ARMEABI_V7A);
    }

    public static boolean isArm64Processor() {
        return TextUtils.equals(getCpuProcessor(), ARM64_V8A);
    }

    public static boolean isArmeabiProcessor() {
        return TextUtils.equals(getCpuProcessor(), ARMEABI);
    }

    /**
     * 枚举出的 CPU 对应的所有可用 Abi 数组，如果 Abi 中存在 armeabi-v7a，但是没有 armeabi 则追加。
     */
    public static List<String> supportedAbis() {

        List<String> abis = new ArrayList<>();
        // On API 21 and later the full SUPPORTED_ABIS list is used in its preference order; older
        // releases give at most CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0) {
            abis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                abis.add(Build.CPU_ABI);
                abis.add(Build.CPU_ABI2);
            } else {
                abis.add(Build.CPU_ABI);
            }
        }

        boolean containsV7a = false;
        boolean containsArmeabi = false;
        for (String abi : abis) {
            if (TextUtils.equals(abi, ARMEABI_V7A)) {
                containsV7a = true;
            } else if (TextUtils.equals(abi, ARMEABI)) {
                containsArmeabi = true;
            }
        }

        // 只有 armeabi-v7a 没有 armeabi 时补充 armeabi
        if (containsV7a && !containsArmeabi) {
            // It is appended last, so it never changes the first entry that getCpuProcessor picks;
            // for example [arm64-v8a, armeabi-v7a] becomes [arm64-v8a, armeabi-v7a, armeabi].
            abis.add(ARMEABI);
        }

        return abis;
    }

    private static final class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Check if filename is "cpu", followed only by digits
            String path = pathname.getName();
            // Accepts names like cpu0 or cpu12 and rejects cpufreq or cpuidle; a bare "cpu" also
            // passes because the digit loop never runs.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }
}
