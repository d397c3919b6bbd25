/*
 * Lets the splash views report display, load errors, skip, countdown end and ad clicks, with times
 * measured from when showing started.
 */
package com.elravo.sdk.business.splash;

import android.content.Context;
import android.view.View;

public interface SplashCallback {
    void onShown(View splashView);

    void onError(int code, String msg);

    void onSkip(long time);

    void onCountdownFinish(long time);

    void onAdClick(Context context, View splashView, long time);
}
