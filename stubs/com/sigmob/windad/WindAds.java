// Stand-in for the Sigmob (WindAds ad network) SDK's entry point: init takes the app id and key, start
// reports whether an init with both came first.
package com.sigmob.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void setDebugEnable(boolean debug) {
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public boolean init(Context context, WindAdOptions options, OnInitializationListener l) {
        boolean ok = options != null && !TextUtils.isEmpty(options.getAppId()) && !TextUtils.isEmpty(options.getAppKey());
        if (ok) this.options = options;
        if (l != null) {
            if (ok) l.onInitializationSuccess();
            else l.onInitializationFail("appId or appKey missing");
        }
        return ok;
    }

    public void start(OnStartListener l) {
        if (options != null) l.onStartSuccess();
        else l.onStartFail("init was not called with an app id and key");
    }
}
