/*
 * Holds per-slot config for card type "15", using the same keys, defaults and popup rule as the
 * click reward end card. It exposes the ad's URL, source and title, plus a view-time check. Unlike
 * the end card, its accessors read adData without null checks, so ad data must be present before
 * they are called.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.config.server.AdConfigProvider;

public class ClickRewardPopBean extends BaseCardBean {
    public int clickDuration;
    public int clickRewardType;
    public boolean inPopArea;
    public long alreadyDuration;
    public long startTime;
    public long duration;

    public ClickRewardPopBean(RewardVideoParams params, CardClickListener clickListener) {
        super(params, clickListener);
    }

    @Override
    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        super.initData(params, clickListener);
        if (params.getConfig() != null) {
            this.startTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_popuptime", 2)) * 1000;
            this.duration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_popduration", 5)) * 1000;
            // The defaults after conversion are a 2000 ms start, a 5000 ms duration and -1000 ms
            // already elapsed.
            this.alreadyDuration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_already_duration", -1)) * 1000;
            this.clickDuration = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_duration", 3);
            this.inPopArea = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_poparea", AdConfigProvider.SwitchValue.VALUE_OFF) == AdConfigProvider.SwitchValue.VALUE_ON;
            this.clickRewardType = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrwtype", AdConfigProvider.SwitchValue.VALUE_OFF);
            // Popup type forces the start time to 0; this check must follow the read of
            // clickRewardType.
            if (isPopupType()) {
                this.startTime = 0;
            }
        }
    }

    public boolean isPopupType() {
        return this.clickRewardType == AdConfigProvider.SwitchValue.VALUE_ON;
    }

    public String getAdUrl() {
        return this.adData.getAdUrl();
    }

    public String getSourceName() {
        // Falls back to the advertiser name when the source is empty.
        return StringUtils.isEmpty(this.adData.getSource()) ? this.adData.getAdvertiserName() : this.adData.getSource();
    }

    public String getAdTitle() {
        return this.adData.getTitle();
    }

    /**
     * True once clickDuration (in seconds, default 3) is 0 or below, including when config sets it
     * that low.
     */
    public boolean isViewTimeUp() {
        return this.clickDuration <= 0;
    }

    @Override
    protected String getCardType() {
        return "15";
    }
}
