package com.elravo.api;

/**
 * Details of the app a download ad installs.
 */
public class DownloadApkInfo {
    public String iconUrl;
    public long fileSize;
    public String appName;
    public String authorName;
    public String versionName;
    public String permissionUrl;
    public String privacyAgreementUrl;
    public String functionDescUrl;
}
