/*
 * Copies a download ad's app details and tracker URL lists from a JSON object into public fields,
 * so they can travel as one Serializable value. Missing string keys become "" and a missing
 * app_grade becomes 0. Of the fields, only filePath is never read from the JSON.
 */
package com.velmera.adx.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * The app behind a download ad ("download": {...}) with its trackers. filePath is set once the
 * apk has been saved. Serializable because it travels as an intent extra.
 */
public class DownloadBean implements Serializable {
    public String url = "";
    public String appName = "";
    public String appVersion = "";
    public String developer = "";
    public String appMsgUrl = "";
    public String authorityUrl = "";
    public String privacyPolicyUrl = "";
    public double appGrade;
    public String process_name = "";
    public String filePath;
    public String startInstallUrl = "";
    public List<String> startDownloadUrlList;
    public List<String> finishDownloadUrlList;
    public List<String> finishInstallUrl;

    /**
     * A null json skips every scalar read, so those fields keep their "" or 0 defaults.
     */
    public DownloadBean(JSONObject json) {
        if (json != null) {
            url = json.optString("url", "");
            appName = json.optString("app_name", "");
            appVersion = json.optString("app_version", "");
            developer = json.optString("developer", "");
            appMsgUrl = json.optString("app_msg_url", "");
            authorityUrl = json.optString("authority_url", "");
            privacyPolicyUrl = json.optString("privacy_policy_url", "");
            appGrade = json.optDouble("app_grade", 0);
            process_name = json.optString("process_name", "");
            startInstallUrl = json.optString("start_install_url", "");
        }
        // The three lists are assigned even when json is null, and null is then passed to
        // jsonArrayConvertList. A missing object or a missing array therefore gets whatever that
        // helper returns for null.
        startDownloadUrlList = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("start_download_urls"));
        finishDownloadUrlList = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("finish_download_urls"));
        finishInstallUrl = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("finish_install_urls"));
    }

    @Override
    public String toString() {
        // Only url and appName are printed, to keep log lines short.
        return "DownloadBean{url='" + url + "', appName='" + appName + "'}";
    }
}
