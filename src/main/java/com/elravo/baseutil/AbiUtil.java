/*
 * Reports whether the running process is 64-bit ARM, as a bit count or an ABI name. It detects
 * this once and caches the result in a static field. The method depends on API level:
 * Process.is64Bit on 23 and up, a reflective VMRuntime.is64Bit call on 21 and 22, and the native
 * library path if that call throws.
 */
package com.elravo.baseutil;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

public class AbiUtil {

    /**
     * Set once under the class lock by getAbi; volatile so other threads see the assigned value
     * without locking.
     */
    private volatile static Abi sAbi;

    private AbiUtil() {
    }

    public static String getAbiBits(Context context) {
        if (isArm64(context)) {
            return "64";
        }
        // UNKNOWN also lands here, since only ARM64_V8A counts as 64.
        return "32";
    }

    public static String getAbiString(Context context) {
        if (isArm64(context)) {
            return "arm64-v8a";
        }
        return "armeabi-v7a";
    }

    public static boolean isArm64(Context context) {
        return getAbi(context) == Abi.ARM64_V8A;
    }

    private static Abi getAbi(Context context) {
        if (sAbi == null) {
            synchronized (AbiUtil.class) {
                if (sAbi == null) {
                    sAbi = getAbiInner(context);
                }
            }
        }
        return sAbi;
    }

    private static Abi getAbiInner(Context context) {
        try {
            // Below API 21 the result is always 32-bit ARM, without any probing.
            if (Build.VERSION.SDK_INT < 21) {
                return Abi.ARMEABI_V7A;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                return Process.is64Bit() ? Abi.ARM64_V8A : Abi.ARMEABI_V7A;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
                    Method getRuntimeMethod = vmRuntimeClass.getMethod("getRuntime");
                    return ((Boolean) vmRuntimeClass.getMethod("is64Bit").invoke(getRuntimeMethod.invoke(null, new Object[0]), new Object[0])).booleanValue() ? Abi.ARM64_V8A : Abi.ARMEABI_V7A;
                } catch (Throwable th) {
                    th.printStackTrace();
                    try {
                        // Falls back to the install path: a directory containing "arm64" counts as
                        // 64-bit, and anything else gives UNKNOWN rather than 32-bit.
                        if (context.getApplicationInfo().nativeLibraryDir.contains("arm64")) {
                            return Abi.ARM64_V8A;
                        }
                        return Abi.UNKNOWN;
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            }
        } catch (Throwable th3) {
            th3.printStackTrace();
        }
        return Abi.UNKNOWN;
    }

    public enum Abi {
        UNKNOWN,
        ARMEABI_V7A,
        ARM64_V8A
    }
}
