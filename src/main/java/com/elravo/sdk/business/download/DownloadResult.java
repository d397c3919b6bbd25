package com.elravo.sdk.business.download;

/**
 * The outcome of one model file download: type 1 success, 2 failure (with errorCode and reason).
 */
public class DownloadResult {
    public int type;
    public int errorCode;
    public String reason;
    public String modelName;
    public long timeCost;
    public String url;
}
