/*
 * Shared base for the TaKu adapters: holds the space id and bidding flag that subclasses set,
 * resolves a Context, and turns TaKu's ad status into the load bundle handed to listeners.
 */
package com.velmera.platform.adapters.taku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATAdStatusInfo;

public class TaKuBaseAdapter extends VelmeraAdapterBase {
    public String mSpaceId;
    public boolean isBidding;

    public TaKuBaseAdapter(Logger logger) {
        super(logger);
    }

    /**
     * Returns the activity's application context when an activity is passed, otherwise the base
     * class's application context.
     */
    public Context getContext(Activity weakActivity) {
        if (weakActivity != null) {
            return weakActivity.getApplicationContext();
        }
        return getApplicationContext();
    }


    protected Bundle getLoadBundle(ATAdStatusInfo statusInfo) {
        Bundle extra = new Bundle();
        // Revenue is the top ad's eCPM in RMB cents, and network_is_adx is 1 only when the network
        // type equals "Adx" exactly; with no status or top ad, only revenue 0 and the CNY currency
        // are set.
        if (statusInfo != null && statusInfo.getATTopAdInfo() != null) {
            extra.putDouble("revenue", statusInfo.getATTopAdInfo().getEcpm(ATAdConst.CURRENCY.RMB_CENT));
            extra.putString("network_id", statusInfo.getATTopAdInfo().getNetworkPlacementId());
            extra.putString("network_name", statusInfo.getATTopAdInfo().getNetworkName());
            extra.putInt("network_is_adx", TextUtils.equals(statusInfo.getATTopAdInfo().getAdNetworkType(), "Adx") ? 1 : 0);
        } else {
            extra.putDouble("revenue", 0);
        }
        extra.putString("currency", "CNY");
        return extra;
    }
}
