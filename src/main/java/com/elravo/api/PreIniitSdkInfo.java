package com.elravo.api;

import android.content.Context;

/**
 * What the host gives to initialise a third-party SDK ahead of its first ad.
 */
public class PreIniitSdkInfo {
    public int sdkId;
    public String sdkName;
    public Context context;
    public String appId;
    public String appName;
    public boolean useLocation;
    public String dataSetting;
    public String extraDataString;
}
