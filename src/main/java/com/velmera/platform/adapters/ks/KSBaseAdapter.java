/*
 * Shared base for the Ks adapters: it holds the ad unit id and bidding flag, and returns the
 * activity's application context, or the base's when activity is null.
 */
package com.velmera.platform.adapters.ks;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;

public class KSBaseAdapter extends VelmeraAdapterBase {

    public boolean isBidding;

    public KSBaseAdapter(Logger logger) {
        super(logger);
    }

    public String mSpaceId;

    public Context getContext(Activity activity){
        return activity == null ? getApplicationContext() : activity.getApplicationContext();
    }

}
