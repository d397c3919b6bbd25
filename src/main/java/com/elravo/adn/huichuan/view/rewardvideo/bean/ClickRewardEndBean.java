/*
 * Holds per-slot config for card type "17" and gives null-safe access to the ad's URL, source name
 * and formatted info. initData reads the popup start, popup duration, an already-elapsed duration,
 * the click duration, a pop-area switch and the reward type. In popup mode it forces the start
 * time to 0.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.ViewHelper;
import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.config.server.AdConfigProvider;

public class ClickRewardEndBean extends BaseCardBean {
    public int clickDuration;
    public int clickRewardType;
    public boolean inPopArea;
    public long alreadyDuration;
    public long startTime;
    public long duration;

    public ClickRewardEndBean(RewardVideoParams params, CardClickListener clickListener) {
        super(params, clickListener);
    }

    @Override
    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        super.initData(params, clickListener);
        if (params.getConfig() != null) {
            // Seconds become milliseconds: the popup start defaults to 2000 ms and the popup
            // duration to 5000 ms.
            this.startTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_popuptime", 2)) * 1000;
            this.duration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_popduration", 5)) * 1000;
            // The default of -1 s becomes -1000 ms.
            this.alreadyDuration = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_already_duration", -1)) * 1000;
            // clickDuration stays in seconds, with a default of 3.
            this.clickDuration = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_duration", 3);
            // True only when the switch equals VALUE_ON; any other value, including the OFF
            // default, gives false.
            this.inPopArea = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrw_poparea", AdConfigProvider.SwitchValue.VALUE_OFF) == AdConfigProvider.SwitchValue.VALUE_ON;
            this.clickRewardType = params.getConfig().getInt(params.getSlotKey(), "noah_hc_clickrwtype", AdConfigProvider.SwitchValue.VALUE_OFF);
            // Popup type overrides the configured start so the card shows at time 0. This relies
            // on clickRewardType being read on the line above.
            if (isPopupType()) {
                this.startTime = 0;
            }
        }
    }

    public boolean isPopupType() {
        return this.clickRewardType == AdConfigProvider.SwitchValue.VALUE_ON;
    }

    public String getAdUrl() {
        // Null when there is no ad data or the ad reports no URL.
        return (this.adData == null || !this.adData.hasAdUrl()) ? null : this.adData.getAdUrl();
    }

    public String getSourceName() {
        if (this.adData == null || !this.adData.hasAdUrl()) {
            return "";
        }
        // An empty source falls back to the advertiser name. With no ad data or no URL, the result
        // is an empty string rather than null.
        return StringUtils.isEmpty(this.adData.getSource()) ? this.adData.getAdvertiserName() : this.adData.getSource();
    }

    public String getFormattedInfo() {
        return this.adData == null ? "" : ViewHelper.formatInfo(this.adData.getInfo());
    }

    @Override
    protected String getCardType() {
        return "17";
    }
}
