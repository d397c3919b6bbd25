package com.elravo.api;

import android.content.Context;

import com.elravo.sdk.common.net.request.NetRequest;

/**
 * One plugin to download and install, handed to the plugin loader.
 */
public class DownloadPluginRequest {
    public Context context;
    public String downloadUrl;
    public String pluginMd5;
    public String pluginName;
    public String cleanPaths;
    public boolean needUpdateConfig;
    /** Set when the host's connector runs the download. */
    public NetRequest delegateRequest;
    public IHttpConnector delegateConnect;
    public ISdkCallBack sdkCallBack;

    public interface ISdkCallBack {
        void onStatDownload(boolean downloadResult, int failReason, String failMessage);
    }
}
