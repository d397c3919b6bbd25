/*
 * Events a shown interstitial reports: a click or a show with its jump type, a close, and a
 * failure.
 */
package com.velmera.adx.ad.inter.interfaces;

import android.view.View;

import com.velmera.JumpType;

/**
 * Events of a shown interstitial ad.
 */
public interface AdInteractionListener {
    void onAdClicked(View view, JumpType jumpType);

    void onAdShow(View view, JumpType jumpType);

    void onAdClose();

    void onLoadError(String message);
}
