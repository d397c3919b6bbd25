/*
 * Sends the user to the system screen where this app's notification permission can be changed,
 * choosing the screen by API level and launching it from any kind of Context.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Notification permission helpers.
 */
public class NotificationUtils {

    /**
     * Opens the system page of this app's notification settings (the app details page before O).
     */
    public static void gotoSet(Context context) {
        Intent intent;
        // From API 26 (O) there is a per-app notification page that takes the package as an extra;
        // older versions only have the app details page, which is addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
