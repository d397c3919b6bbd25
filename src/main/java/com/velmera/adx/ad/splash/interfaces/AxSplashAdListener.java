/*
 * Callbacks through which a splash ad reports a failed or successful show, clicks, dismissal and
 * skipping.
 */
package com.velmera.adx.ad.splash.interfaces;

import android.view.View;

import com.velmera.JumpType;

public interface AxSplashAdListener {

    void onAdShowError(String message);

    void onAdShow(View view, JumpType jumpType);

    void onAdClicked(View view, int actionId);

    void onAdDismiss();

    void onAdSkip();

}
