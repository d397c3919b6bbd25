/*
 * Every level method checks one volatile switch before formatting, so a disabled log skips
 * String.format entirely, and formatMsg never throws on a bad pattern.
 */
package com.elravo.logger.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The SDK's run log over android.util.Log: messages are format strings with their arguments.
 */
public class RunLog {
    private static volatile boolean sEnable = true;

    public static boolean isEnable() {
        return sEnable;
    }

    /** Formats fmt with args; a bad format keeps fmt and appends the arguments. */
    public static String formatMsg(String tag, String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        // With no args fmt is returned untouched, so a message holding a literal '%' is never
        // parsed.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            // E.g. fmt "id=%d" with arg "x" throws IllegalFormatConversionException, and the
            // fallback yields "id=%d x".
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(fmt);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void v(String tag, String fmt, Object... args) {
        if (sEnable) {
            Log.v(tag, formatMsg(tag, fmt, args));
        }
    }

    public static void d(String tag, String fmt, Object... args) {
        if (sEnable) {
            Log.d(tag, formatMsg(tag, fmt, args));
        }
    }

    public static void i(String tag, String fmt, Object... args) {
        if (sEnable) {
            Log.i(tag, formatMsg(tag, fmt, args));
        }
    }

    public static void w(String tag, String fmt, Object... args) {
        if (sEnable) {
            Log.w(tag, formatMsg(tag, fmt, args));
        }
    }

    public static void e(String tag, String fmt, Object... args) {
        if (sEnable) {
            Log.e(tag, formatMsg(tag, fmt, args));
        }
    }

    /**
     * A call with exactly a String and a Throwable binds here rather than to a varargs overload,
     * since Java prefers fixed arity; msg is logged without formatting.
     */
    public static void e(String tag, String msg, Throwable t) {
        if (sEnable) {
            Log.e(tag, msg, t);
        }
    }

    /**
     * The Throwable goes to Log.e as the stack trace and is not one of the format arguments.
     */
    public static void e(String tag, String fmt, Throwable t, Object... args) {
        if (sEnable) {
            Log.e(tag, formatMsg(tag, fmt, args), t);
        }
    }
}
