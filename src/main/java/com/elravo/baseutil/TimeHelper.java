/*
 * Renders the device's current UTC offset and epoch millis as text, reading the default zone on
 * every call.
 */
package com.elravo.baseutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {
    /** The device's zone as "GMT+08:00". */
    public static String getTimeZoneByGMT() {
        TimeZone tz = TimeZone.getDefault();
        // The offset includes daylight saving at this instant; e.g. -330 minutes gives '-', 330/60
        // = 5 and 330%60 = 30, so "GMT-05:30".
        int offsetMin = tz.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMin < 0 ? '-' : '+';
        offsetMin = Math.abs(offsetMin);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMin / 60, offsetMin % 60);
    }

    public static String formatTimeStamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
