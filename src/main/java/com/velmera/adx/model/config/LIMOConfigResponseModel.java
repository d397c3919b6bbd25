/*
 * Holds the SDK's remote config as private fields that Gson fills by field name. It has getters
 * only, so values cannot change after parsing. Keys absent from the answer keep the initializers
 * below, because the implicit no-argument constructor runs them before Gson sets the fields it
 * finds. Absent reference fields stay null, and absent numbers and flags with no initializer stay
 * 0 or false.
 */
package com.velmera.adx.model.config;

import java.util.List;

/**
 * The adx SDK's remote config (the "data" of the config answer, read by Gson under these field
 * names). Absent values keep the defaults below.
 */
public class LIMOConfigResponseModel {
    private String wxAppId;
    private String adRqHost;
    private String configURL;
    private String reportURL;
    private boolean debug;
    private String noReportFormat;
    private boolean reportRisk;
    /**
     * Is 0 when the config omits it, so a reader must treat 0 as unset rather than as a pool size.
     */
    private int threadSize;
    /**
     * Is null, not an empty list, when the key is missing.
     */
    private List<String> filterPckNames;
    private int dpCheckAskDialogTime = 2000;
    private int dpCheckCancelTime = 500;
    private long dpCheckMaxKeepTime = 60_000;
    private String noReportDeepActFormat = "";
    private boolean openX;
    private int dpDetectType = 1;
    private boolean dpSchemeWhitelistEnabled;
    /**
     * With the defaults, 100 polls at 50 each span 5000, the same as the dpLifecycleTimeoutMs
     * default.
     */
    private int dpPollingMaxCount = 100;
    private int dpPollingIntervalMs = 50;
    private int dpLifecycleTimeoutMs = 5000;
    /**
     * Is one string, not a list, and is null unless the config sends it. Whether it is used
     * depends on dpSchemeWhitelistEnabled.
     */
    private String dpSchemeWhitelist;

    public String getWxAppId() { return wxAppId; }
    public String getAdRqHost() { return adRqHost; }
    public String getConfigURL() { return configURL; }
    public String getReportURL() { return reportURL; }
    public boolean isDebug() { return debug; }
    public String getNoReportFormat() { return noReportFormat; }
    public boolean isReportRisk() { return reportRisk; }
    public int getThreadSize() { return threadSize; }
    public List<String> getFilterPckNames() { return filterPckNames; }
    public int getDpCheckAskDialogTime() { return dpCheckAskDialogTime; }
    public int getDpCheckCancelTime() { return dpCheckCancelTime; }
    public long getDpCheckMaxKeepTime() { return dpCheckMaxKeepTime; }
    public String getNoReportDeepActFormat() { return noReportDeepActFormat; }
    public boolean isOpenX() { return openX; }
    public int getDpDetectType() { return dpDetectType; }
    public boolean isDpSchemeWhitelistEnabled() { return dpSchemeWhitelistEnabled; }
    public int getDpPollingMaxCount() { return dpPollingMaxCount; }
    public int getDpPollingIntervalMs() { return dpPollingIntervalMs; }
    public int getDpLifecycleTimeoutMs() { return dpLifecycleTimeoutMs; }
    public String getDpSchemeWhitelist() { return dpSchemeWhitelist; }
}
