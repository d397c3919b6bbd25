package com.velmera.adx.util.deeplink;

import android.content.Context;
import android.content.Intent;

/**
 * One way of starting a deep link intent.
 */
public interface DeeplinkLaunchStrategy {
    boolean launch(Context context, Intent intent);

    boolean isApplicable();

    String getName();
}
