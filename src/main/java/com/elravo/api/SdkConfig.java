/*
 * Holds the SDK settings as package-private fields that other classes of the package fill in and
 * public getters expose. Most getters return the stored value as is. The OAID getters read through
 * the outer settings, and getUtdid fills the device id lazily from the context given to attach.
 */
package com.elravo.api;

import android.content.Context;

import com.elravo.external.utdid.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's settings of the SDK, fixed at start. {@link NoahSdkConfig.Builder} builds them.
 */
public class SdkConfig {
    String appKey;
    String userId;
    String sn;
    String ua;
    String utdid;
    String blockAdnList;
    String forbidenDownloadPluginNames;
    boolean delegateDownLoadPlugin;
    boolean loadAdnDependSync;
    NoahSdkConfig.NoahOuterSettings outerSettings;
    IAppStateHelper appStateHelper;
    IHttpConnector httpConnector;
    ISdkCreateAdnNotify sdkCreateAdnNotify;
    final Map<Integer, String> testDevices = new HashMap<>();
    private Context context;

    /** Set by {@link NoahSdk} when the SDK starts, so the device id can be read. */
    void attach(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an activity
        // for the life of the config.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getSn() {
        return sn;
    }

    public String getUa() {
        return ua;
    }

    /**
     * Null when no outer settings were supplied; the same holds for getOaid2.
     */
    public String getOaid() {
        return outerSettings != null ? outerSettings.getOAID() : null;
    }

    public String getOaid2() {
        return outerSettings != null ? outerSettings.getOAID2() : null;
    }

    /** The host's device id, else the persisted one of this install. */
    public String getUtdid() {
        // The id is looked up only while none is stored and a context is attached. A found id is
        // cached in the field, so later calls skip the lookup, while a null result is retried on
        // the next call.
        if (utdid == null && context != null) {
            utdid = UTDevice.getUtdid(context);
        }
        return utdid;
    }

    /**
     * Null for a type that has no entry.
     */
    public String getTestDevice(int type) {
        return testDevices.get(type);
    }

    public String getBlockAdnList() {
        return blockAdnList;
    }

    public String getForbidenDownloadPluginNames() {
        return forbidenDownloadPluginNames;
    }

    public boolean useDelegateDownLoadPlugin() {
        return delegateDownLoadPlugin;
    }

    public boolean isLoadAdnDependSync() {
        return loadAdnDependSync;
    }

    public NoahSdkConfig.NoahOuterSettings getOuterSettings() {
        return outerSettings;
    }

    public IAppStateHelper getAppStateHelper() {
        return appStateHelper;
    }

    public IHttpConnector getHttpConnector() {
        return httpConnector;
    }

    public ISdkCreateAdnNotify getSdkCreateAdnNotify() {
        return sdkCreateAdnNotify;
    }
}
