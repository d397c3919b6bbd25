/*
 * Ad listener that also hears when the user earns the reward.
 */
package com.velmera.media;

public interface VelmeraRewardListener extends VelmeraListener {
    void onUserReward(VelmeraAdInfo info);
}
