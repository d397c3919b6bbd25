/*
 * Static wrappers that send a tagged message and its throwable to Android's log at warning or
 * error level.
 */
package com.elravo.adn.base.utils;

import android.util.Log;

public class AdnLog {
    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
