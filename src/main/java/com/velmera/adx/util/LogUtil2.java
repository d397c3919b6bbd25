/*
 * Builds each log line by joining the arguments with spaces and writes it under one fixed tag. It
 * holds a single shared enabled flag that gates every level below ERROR. The many public entry
 * points differ only in the priority they pass, and all of them go through write.
 */
package com.velmera.adx.util;

import android.util.Log;

/**
 * The adx SDK's log: every call joins its arguments into one line under the tag "LIMO_AD". Debug,
 * info and warn lines are written only while enabled (the SDK's debug flag or the remote config);
 * errors are always written.
 */
public class LogUtil2 {

    private static final LogUtil2 INSTANCE = new LogUtil2();

    /**
     * Volatile, so a setEnabled call on one thread is seen right away by threads that are logging.
     */
    private volatile boolean enabled;

    public static LogUtil2 getInstance() {
        return INSTANCE;
    }

    public String getTag() {
        return "LIMO_AD";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each argument is appended with its string form, so null prints as "null". When more than one
     * Throwable is passed, the last one wins the stack trace. For example, d("load", 3, ex) gives
     * "load 3 <ex.toString()>", then a newline and ex's stack trace.
     */
    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                tr = (Throwable) arg;
            }
            if (sb.length() > 0) sb.append(' ');
            sb.append(arg);
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    private static void write(int priority, Object... args) {
        // Android's priorities rise from VERBOSE to ASSERT, so only ERROR and higher pass while
        // the flag is off.
        if (priority < Log.ERROR && !INSTANCE.enabled) return;
        Log.println(priority, INSTANCE.getTag(), join(args));
    }

    /**
     * The three methods d, debug and log are identical DEBUG aliases. Likewise, info and logInfo
     * are identical at INFO, and the five error-style methods are identical at ERROR.
     */
    public static void d(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void log(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void info(Object... args) {
        write(Log.INFO, args);
    }

    public static void logInfo(Object... args) {
        write(Log.INFO, args);
    }

    public static void warn(Object... args) {
        write(Log.WARN, args);
    }

    public static void e(Object... args) {
        write(Log.ERROR, args);
    }

    public static void error(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logException(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logThrowable(Object... args) {
        write(Log.ERROR, args);
    }
}
