/*
 * Callbacks an app gets over an ad's life: the load or its failure by unit id, display or its
 * failure, click, and hidden.
 */
package com.velmera.media;

public interface VelmeraListener {
    void onAdLoad(VelmeraAdInfo info);

    void onAdLoadFail(String unitId, VelmeraError error);

    void onAdDisplayed(VelmeraAdInfo info);

    void onAdDisplayedFailed(VelmeraAdInfo info, VelmeraError error);

    void onAdClicked(VelmeraAdInfo info);

    void onAdHidden(VelmeraAdInfo info);
}
