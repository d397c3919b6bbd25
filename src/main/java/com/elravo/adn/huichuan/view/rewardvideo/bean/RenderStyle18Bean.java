/*
 * Holds per-slot timing for render-style-18 cards (type "18") and exposes the ad's URL, source
 * name and formatted info, plus the request's bottom tip.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.view.ViewHelper;
import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.baseutil.StringUtils;

public class RenderStyle18Bean extends BaseCardBean {
    public int advTime;
    public long startTime;
    public long duration;
    public RenderStyle18Bean(RewardVideoParams params, CardClickListener clickListener) {
        super(params, clickListener);
    }

    @Override
    protected void initData(RewardVideoParams params, CardClickListener clickListener) {
        super.initData(params, clickListener);
        if (params.getConfig() != null) {
            // The popup start defaults to 2 s, stored as 2000 ms.
            this.startTime = ((long) params.getConfig().getInt(params.getSlotKey(), "noah_hc_style_18_pop_start", 2)) * 1000;
            // advTime stays in seconds (default 8). duration is the same span in milliseconds, so
            // 8 gives 8000.
            this.advTime = params.getConfig().getInt(params.getSlotKey(), "noah_rewardrenderstyle18_advtime", 8);
            this.duration = ((long) this.advTime) * 1000;
        }
    }

    public String getAdUrl() {
        // Null when the ad reports no URL.
        return this.adData.hasAdUrl() ? this.adData.getAdUrl() : null;
    }

    public String getSourceName() {
        // An empty string when there is no ad URL; otherwise the source, or the advertiser name
        // when the source is empty.
        return this.adData.hasAdUrl() ? StringUtils.isEmpty(this.adData.getSource()) ? this.adData.getAdvertiserName() : this.adData.getSource() : "";
    }

    public String getFormattedInfo() {
        // Empty string without ad data; otherwise the ad's info formatted by ViewHelper.
        return this.adData == null ? "" : ViewHelper.formatInfo(this.adData.getInfo());
    }

    public String getBottomTip() {
        return this.videoParams.getBottomTip();
    }

    @Override
    protected String getCardType() {
        return "18";
    }
}
