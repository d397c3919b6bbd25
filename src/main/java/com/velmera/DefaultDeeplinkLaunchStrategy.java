/*
 * Deeplink launch strategy that calls context.startActivity with the given intent and returns true
 * when that call does not throw. It reports itself applicable in every case, so it never declines
 * a launch.
 */
package com.velmera;

import android.content.Context;
import android.content.Intent;

import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.deeplink.DeeplinkLaunchStrategy;

/**
 * Launches the deeplink with startActivity() directly.
 */
public class DefaultDeeplinkLaunchStrategy implements DeeplinkLaunchStrategy {
    private static final String TAG = "DefaultLaunch";

    @Override
    public boolean launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            LogUtil2.info(TAG, "Deeplink launched with default strategy");
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, e);
            return false;
        }
    }

    @Override
    public boolean isApplicable() {
        return true; // Always applicable
    }

    @Override
    public String getName() {
        return "Default";
    }
}
