package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;

/**
 * A card shown over a huichuan reward video. The constructor runs {@link #initData}, which
 * subclasses extend to read their config.
 */
public abstract class BaseCardBean {
    protected RewardVideoParams videoParams;
    protected HCAd adData;

    public BaseCardBean(RewardVideoParams params, CardClickListener clickListener) {
        initData(params, clickListener);
    }

    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        this.videoParams = params;
        this.adData = params != null ? params.getAd() : null;
    }

    protected abstract String getCardType();
}
