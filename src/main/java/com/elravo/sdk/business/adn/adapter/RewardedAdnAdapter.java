package com.elravo.sdk.business.adn.adapter;

/**
 * An adapter of a rewarded ad: tells whether the user earned the reward.
 */
public interface RewardedAdnAdapter {
    boolean isRewarded();
}
