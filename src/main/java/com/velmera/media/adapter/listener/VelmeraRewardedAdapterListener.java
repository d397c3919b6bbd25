/*
 * Events a platform rewarded adapter reports to core with an extras Bundle: load with a data
 * object, both failures, display, click, hide, and the user's reward.
 */
package com.velmera.media.adapter.listener;

import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;

public interface VelmeraRewardedAdapterListener {
    void onRewardedAdLoaded(Bundle extras, Object data);

    void onRewardedAdLoadFailed(Bundle extras, VelmeraAdapterError error);

    void onRewardedAdDisplayed(Bundle extras);

    void onRewardedAdDisplayFailed(Bundle extras, VelmeraAdapterError error);

    void onRewardedAdClicked(Bundle extras);

    void onRewardedAdHidden(Bundle extras);

    void onUserRewarded(Bundle extras);
}
