/*
 * Adapter carrying a context, an enabled flag and an app id in public fields, and resolving an
 * application context from an Activity.
 */
package com.velmera;

import android.app.Activity;
import android.content.Context;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;

public class VelmeraContextAdapter extends VelmeraAdapterBase {
    public Context context;
    public boolean enabled;
    public String appId;

    public VelmeraContextAdapter(Logger logger) {
        super(logger);
    }

    public Context resolveContext(Activity activity) {
        // A null activity falls back to the inherited getApplicationContext.
        Context resolved = activity != null ? activity.getApplicationContext() : getApplicationContext();
        return resolved;
    }
}
