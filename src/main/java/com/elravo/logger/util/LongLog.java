package com.elravo.logger.util;

import android.util.Log;

/**
 * Logs a long message in chunks, since one log line is cut at about 4000 characters.
 */
public class LongLog {
    private static final int CHUNK = 3000;

    public static void println(int priority, String tag, String msg) {
        if (msg == null) {
            Log.println(priority, tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += CHUNK) {
            Log.println(priority, tag, msg.substring(start, Math.min(msg.length(), start + CHUNK)));
        }
        if (msg.isEmpty()) {
            Log.println(priority, tag, msg);
        }
    }
}
