/*
 * Shared base for the SDK ad adapters: it holds the ad unit id and bidding flag that each load
 * stores, and picks a Context from an Activity that may be null.
 */
package com.velmera.platform.adapters.huichuan;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;

public class HuiChuanBaseAdapter extends VelmeraAdapterBase {
    public boolean isBidding;
    public String mSpaceId;

    public HuiChuanBaseAdapter(Logger logger) {
        super(logger);
    }

    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

}
