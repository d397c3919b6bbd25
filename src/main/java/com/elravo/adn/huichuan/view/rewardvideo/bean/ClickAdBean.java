/*
 * Holds the config-driven timing for card type "13": when the card appears and how long it stays,
 * read per slot and converted from seconds to milliseconds.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;

public class ClickAdBean extends BaseCardBean {
    public long startTime;
    public long duration;
    public int clickViewTime;

    public ClickAdBean(RewardVideoParams params, CardClickListener clickListener) {
        super(params, clickListener);
    }

    @Override
    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        super.initData(params, clickListener);
        // Without config, all three fields stay 0. The defaults are a 6000 ms start and a 5000 ms
        // duration; clickViewTime stays in seconds, with a default of 5.
        if (params.getConfig() != null) {
            this.startTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickadstarttime", 6)) * 1000;
            this.duration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickadduration", 5)) * 1000;
            this.clickViewTime = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickadviewtime", 5);
        }
    }

    @Override
    protected String getCardType() {
        return "13";
    }
}
