/*
 * Downloads and installs dynamic plugins through the plugin loader. scheduleDownload waits 10
 * seconds and then calls startDownload, which runs downloadPlugins on a ThreadManager worker.
 * downloadPlugins stops early unless dynamic loading is supported, plugins are enabled, the
 * network matches config and enough minutes have passed since the last run. It then combines the
 * remote plugin entries for this app key with the bundled asset list, drops forbidden names, sends
 * each entry to the loader, and saves the run time in SharedPreferences.
 */
package com.elravo.sdk.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.stats.analytics.WaStatsHelper;
import com.elravo.sdk.util.AppInfoUtils;
import com.elravo.sdk.util.IOUtil;
import com.elravo.sdk.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloader {
    private static final String TAG = "sdk-dynamic-download";
    private static final String SP_DWONLOADER_NAME = "noah_sdk_plugin_downloader";
    private static final String lastDownloadTimeKey = "noah_sdk_plugin_download_last_time";

    /**
     * The holder class creates the singleton when getInstance first touches it, relying on the
     * JVM's class initialization for one-time construction.
     */
    static class InstanceHolder {
        static PluginDownloader instance = new PluginDownloader();
    }

    private PluginDownloader() {}

    public static PluginDownloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * synchronized makes overlapping startDownload calls run one after another. The later run
     * reads the time saved by the earlier one, so it usually stops at the interval check.
     */
    private synchronized void downloadPlugins() {
        if (!AdEngine.getPluginLoader().supportDynamic()) {
            LogUtil.log("Noah-Plugin","downloader find no support dynamic");
            return;
        }

        boolean pluginClose = NoahAdContext.getAdContext().getConfig().getInt("plugin_open", 1) == 0;
        // The loader is told the open or closed state on every pass through here, including when
        // plugins are closed and the method returns.
        AdEngine.getPluginLoader().onClose(NoahAdContext.getApplicationContext(), pluginClose);
        if (pluginClose) {
            LogUtil.log("Noah-Plugin","downloader find dynamic close");
            return;
        }

        // Mode 1, the default, needs NetworkUtil.isDownloadNetAvailable. Any other value only
        // needs a connection.
        if (NoahAdContext.getAdContext().getConfig().getInt("plugin_download_net", 1) == 1) {
            boolean canDownload = NetworkUtil.isDownloadNetAvailable();
            if (!canDownload) {
                LogUtil.log("Noah-Plugin","downloader find no support net config");
                return;
            }
        } else {
            boolean connected = NetworkUtil.isConnected();
            if (!connected) {
                LogUtil.log("Noah-Plugin","downloader find no support net config");
                return;
            }
        }

        int timeInterval = NoahAdContext.getAdContext().getConfig().getInt("plugin_download_val", 3);

        final Application app = AdEngine.getApplication();

        long ldt = getLastDownloadTime(app);
        // The interval is in minutes. The default of 3 means a run within 180000 ms of the last
        // one is skipped. If no time has been stored, it reads as -1, so the first run always
        // passes.
        if (System.currentTimeMillis()-ldt <=timeInterval * 60 * 1000L) {
            LogUtil.log("Noah-Plugin","downloader find no support time interval");
            return;
        }

        JSONArray downloadConfigs = new JSONArray();
        // An empty or malformed config string makes the JSONObject constructor throw
        // JSONException. That is caught, and no remote entries are added.
        String remoteConfig = NoahAdContext.getAdContext().getConfig().getString("plugin_remote_mda", "");
        try {
            JSONObject jsonObject = new JSONObject(remoteConfig);
            JSONArray mdaArray = jsonObject.optJSONArray(AppInfoUtils.getAppKey());
            if (mdaArray != null) {
                for (int i = 0; i < mdaArray.length(); i++) {
                    JSONObject mdaObj = mdaArray.optJSONObject(i);
                    // Remote entries are marked with isUpdate 1, which later sets needUpdateConfig
                    // to true.
                    mdaObj.put("isUpdate", 1);
                    downloadConfigs.put(mdaObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String splitsPluginConfig = "";
        try {
            // Any IOException leaves the asset config empty, so only remote entries can be used.
            InputStream inputStream = IOUtil.createInputStreamFromAssets(app, "noah-plugin/noah-splits-config");
            splitsPluginConfig = IOUtil.readInputStreamContent(inputStream);
            RunLog.i(TAG, "noah-splits-config content: %s", splitsPluginConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (StringUtils.isNotEmpty(splitsPluginConfig)) {
            try {
                JSONArray splitsPluginConfigs = new JSONArray(splitsPluginConfig);
                for (int i = 0; i < splitsPluginConfigs.length(); i++) {
                    JSONObject mdaObj = splitsPluginConfigs.optJSONObject(i);
                    // Asset entries are added as they are. Without their own isUpdate of 1, their
                    // needUpdateConfig is false.
                    downloadConfigs.put(mdaObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Returning here skips saveLastDownloadTime, as every early return above does, so the next
        // call checks again without waiting out the interval.
        if (downloadConfigs.length() <= 0) {
            LogUtil.log("Noah-Plugin","downloader find parse download config error");
            return;
        }

        for (int i = 0; i < downloadConfigs.length(); i++) {
            final JSONObject configItemObj = downloadConfigs.optJSONObject(i);

            if (configItemObj != null) {
                if (!isPluginDownloadAllowed(configItemObj.optString("plugin_name"))) {
                    continue;
                }

                final String downloadUrl = configItemObj.optString("url");
                final String md5 = configItemObj.optString("md5");
                final String pluginName = configItemObj.optString("plugin_name");
                String cleanPaths = configItemObj.optString("clean_paths");
                DownloadPluginRequest downloadPluginRequest = new DownloadPluginRequest();
                downloadPluginRequest.context = app;
                downloadPluginRequest.downloadUrl = downloadUrl;
                downloadPluginRequest.pluginMd5 = md5;
                downloadPluginRequest.pluginName = pluginName;
                downloadPluginRequest.cleanPaths = cleanPaths;
                downloadPluginRequest.needUpdateConfig = configItemObj.optInt("isUpdate", -1) == 1;

                // Either the server config or the SDK config can turn on delegate download.
                // Delegate download attaches a GET request with 30 second timeouts and the SDK's
                // HTTP connector for the loader to use.
                if (NoahAdContext.getAdContext().getConfig().getInt("plugin_download_delegate", 0) == 1 || AdEngine.getSdkConfig().useDelegateDownLoadPlugin()) {
                    final NetRequest.RequestBuilder builder = NetRequest.newBuilder();
                    builder.get();
                    builder.url(downloadUrl);
                    builder.setConnectTimeout(30 * 1000);
                    builder.setReadTimeout(30 * 1000);
                    downloadPluginRequest.delegateRequest = builder.build();
                    downloadPluginRequest.delegateConnect = AdEngine.getSdkConfig().getHttpConnector();
                }
                // Reports the result of each plugin to stats and the log under the captured name
                // and md5.
                downloadPluginRequest.sdkCallBack = new DownloadPluginRequest.ISdkCallBack() {
                    @Override
                    public void onStatDownload(boolean downloadResult, int failReason, String failMessage) {
                        WaStatsHelper.statPluginDownload(pluginName, failReason, failMessage, md5);
                        LogUtil.log("Noah-Plugin","downloader finish download and install plugin: " + pluginName
                                + (downloadResult ? " success" : " error: " + failMessage));
                    }
                };
                LogUtil.log("Noah-Plugin","downloader start download and install plugin: " + pluginName);
                AdEngine.getPluginLoader().downloadInstallPlugin(app, downloadPluginRequest);
            }
        }

        // The time is saved once every entry has been handed to the loader, whatever happens to
        // the individual downloads.
        saveLastDownloadTime(app);
    }

    /**
     * Rejects empty names. It also rejects names that appear in the comma-separated forbidden list
     * from the SDK config, using an exact match.
     */
    private boolean isPluginDownloadAllowed(String pluginName) {
        if (StringUtils.isEmpty(pluginName)) {
            return false;
        }

        String forbidenDownloadPluginNames = AdEngine.getSdkConfig().getForbidenDownloadPluginNames();
        if (StringUtils.isNotEmpty(pluginName)) {
            String [] forbidenNames = StringUtils.split(forbidenDownloadPluginNames, ",");
            List<String> forbidenPluginList = Arrays.asList(forbidenNames);
            if (!forbidenPluginList.isEmpty()) {
                return !forbidenPluginList.contains(pluginName);
            }
        }
        return true;
    }

    public void scheduleDownload() {
        // Delays only the start. The download itself then runs through startDownload on
        // ThreadManager.execute.
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }, 10 * 1000);
    }

    public void startDownload() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                downloadPlugins();
            }
        });
    }

    private void saveLastDownloadTime(Context context) {
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(context, SP_DWONLOADER_NAME).edit();
        editor.putLong(lastDownloadTimeKey, System.currentTimeMillis());
        // apply writes the timestamp to storage asynchronously. The in-memory value is updated at
        // once for the next getLastDownloadTime.
        editor.apply();
    }

    private long getLastDownloadTime(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, SP_DWONLOADER_NAME).getLong(lastDownloadTimeKey, -1);
    }
}
