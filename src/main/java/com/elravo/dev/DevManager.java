package com.elravo.dev;

import android.content.Context;

/**
 * The developer tools of a debug SDK; a release build has none.
 */
public class DevManager {
    private final Context context;

    public DevManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
