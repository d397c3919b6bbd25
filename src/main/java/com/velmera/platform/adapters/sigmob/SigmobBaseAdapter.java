/*
 * Shared base for the Sigmob adapters: it holds the placement id and bidding flag that each
 * subclass sets while loading, and it turns Sigmob errors into adapter errors by copying their
 * code and message.
 */
package com.velmera.platform.adapters.sigmob;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.sigmob.windad.WindAdError;

public class SigmobBaseAdapter extends VelmeraAdapterBase {

    public String mSpaceId;
    public boolean isBidding;

    public SigmobBaseAdapter(Logger log) {
        super(log);
    }

    /**
     * Uses the activity's application context, or the inherited application context when activity
     * is null.
     */
    public Context getContext(Activity activity) {
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return getApplicationContext();
    }

    protected VelmeraAdapterError changeError(WindAdError windAdError) {
        return new VelmeraAdapterError(windAdError.getErrorCode(), windAdError.getMessage());
    }
}
