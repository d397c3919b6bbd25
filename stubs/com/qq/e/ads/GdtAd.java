// Stand-in for the GDT (Tencent ad network) SDK: what every ad object shares (price, validity, bid notices).
package com.qq.e.ads;

import android.text.TextUtils;

import com.qq.e.comm.StandIn;

import java.util.Map;

public abstract class GdtAd {
    protected final String posId;
    protected boolean loaded;
    protected boolean destroyed;
    /** Set once the ad has been shown or closed: it is then no longer valid. */
    protected boolean used;

    protected GdtAd(String posId) {
        this.posId = posId;
    }

    /** A unit without an id has no ad. */
    protected boolean hasFill() {
        return !TextUtils.isEmpty(posId);
    }

    public int getECPM() {
        return loaded ? StandIn.ECPM : -1;
    }

    public boolean isValid() {
        return loaded && !used && !destroyed;
    }

    public void sendWinNotification(Map<String, Object> map) {
        StandIn.NOTICES.add(map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        StandIn.NOTICES.add(map);
    }

    public void destroy() {
        destroyed = true;
    }
}
