/*
 * Bundles what a reward-video card reads: the ad, its slot key, the config provider, the bottom
 * tip and the quiz switch. All fields are final, set once in the constructor and read through
 * getters.
 */
package com.elravo.adn.huichuan.view.rewardvideo;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.sdk.business.config.server.AdConfigProvider;

/**
 * What the cards of a huichuan reward video read: the ad, its slot, the config and texts.
 */
public class RewardVideoParams {
    private final HCAd ad;
    private final String slotKey;
    private final AdConfigProvider config;
    private final String bottomTip;
    private final boolean quizEnabled;

    /**
     * Arguments are stored unchecked, so a null ad reaches card code as a null getAd().
     */
    public RewardVideoParams(HCAd ad, String slotKey, AdConfigProvider config, String bottomTip, boolean quizEnabled) {
        this.ad = ad;
        this.slotKey = slotKey;
        this.config = config;
        this.bottomTip = bottomTip;
        this.quizEnabled = quizEnabled;
    }

    public HCAd getAd() {
        return ad;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public AdConfigProvider getConfig() {
        return config;
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public boolean isQuizEnabled() {
        return quizEnabled;
    }
}
