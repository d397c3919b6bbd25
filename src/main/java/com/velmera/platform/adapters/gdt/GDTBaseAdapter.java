/*
 * Holds the space id and bidding flag that the ad adapters store, and resolves an application
 * context even when no activity is given.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;

public class GDTBaseAdapter extends VelmeraAdapterBase {

    public String mSpaceId;
    public boolean isBidding;
    public GDTBaseAdapter(Logger logger) {
        super(logger);
    }

    public Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

}
