/*
 * Carries the settings used to open and verify a deep link: detection type, polling count and
 * interval, lifecycle timeout, dialog, cancel and keep times, a report format, a fallback URL, a
 * detector component, a scheme whitelist and an openX flag. The constructor is private, so
 * instances come from fromResponse, directly or through loadDefault and fromNativeModel, and can
 * then be adjusted with setters that return this for chaining. The field initializers supply the
 * values only when no response model is given.
 */
package com.velmera;

import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.config.LIMOConfigResponseModel;

/**
 * DeepLink 配置类
 * <p>
 * 用于传递 DeepLink 打开所需的参数
 */
public class DeepLinkConfig {

    /***************************
     * 检测相关配置
     ***************************/
    private int detectType = 1;            // DP 检测类型
    /**
     * The defaults give 100 polls × 50 ms = 5000 ms, equal to the default lifecycle timeout.
     */
    private int pollingMaxCount = 100;      // 轮询最大次数
    private int pollingIntervalMs = 50;     // 轮询间隔（ms）
    private int lifecycleTimeoutMs = 5000;  // Activity生命周期模式：检测超时，默认 5000ms

    private int askDialogTimeMs = 2000;
    private int cancelTimeMs = 500;
    private long maxKeepTimeMs = 60_000;
    private String noReportDeepActFormat = "";

    /***************************
     * website fallback配置
     ***************************/
    private String fallbackUrl;            // DP 失败后 fallback 网页 URL

    /**
     * Null by default, which makes isDetectorEnabled return false.
     */
    private ComponentTarget detector; // DP 轮询检测组件

    /**
     * scheme 白名单开关
     */
    private boolean schemeWhitelistEnabled;

    /**
     * DP scheme白名单（唤醒前缀），由逗号分隔的配置拆分而来
     */
    private String[] schemeWhitelist;

    /*************************** 默认静态方法 ***************************/
    public static DeepLinkConfig loadDefault() {
        // Reads the SDK-wide config on each call, so a later config change is seen by the next
        // call; a null config leaves every default in place.
        return fromResponse(SdkConfigManager.getInstance().getConfig());
    }

    public static DeepLinkConfig fromNativeModel(AxNativeModel ad) {
        return loadDefault();
    }

    /*************************** response 构造方法 ***************************/
    /**
     * 从配置响应 Model 构建 DeepLinkConfig
     */
    public static DeepLinkConfig fromResponse(LIMOConfigResponseModel response) {
        DeepLinkConfig config = new DeepLinkConfig();
        // For a non-null model every value is copied without range checks, so a model returning 0
        // for the polling count replaces the default of 100.
        if (response != null) {
            config.askDialogTimeMs = response.getDpCheckAskDialogTime();
            config.cancelTimeMs = response.getDpCheckCancelTime();
            config.maxKeepTimeMs = response.getDpCheckMaxKeepTime();
            config.noReportDeepActFormat = response.getNoReportDeepActFormat();
            config.openX = response.isOpenX();
            config.detectType = response.getDpDetectType();
            config.schemeWhitelistEnabled = response.isDpSchemeWhitelistEnabled();
            config.pollingMaxCount = response.getDpPollingMaxCount();
            config.pollingIntervalMs = response.getDpPollingIntervalMs();
            config.lifecycleTimeoutMs = response.getDpLifecycleTimeoutMs();

            String whitelistStr = response.getDpSchemeWhitelist();
            // A null or empty string leaves the whitelist null. Splitting does not trim, and
            // String.split drops trailing empty pieces: "a, b," gives {"a", " b"}, while a leading
            // comma yields an empty first entry, which SchemeValidator.isAllowedScheme skips.
            if (whitelistStr != null && !whitelistStr.isEmpty()) {
                config.schemeWhitelist = whitelistStr.split(",");
            }
        }
        return config;
    }

    /*************************** getter ***************************/
    public int getAskDialogTimeMs() {
        return askDialogTimeMs;
    }

    public long getMaxKeepTimeMs() {
        return maxKeepTimeMs;
    }

    private DeepLinkConfig() {
    } // 防止直接 new

    /*************************** Builder ***************************/
    public DeepLinkConfig setDetectType(int detectType) {
        this.detectType = detectType;
        return this;
    }

    public DeepLinkConfig setDetector(ComponentTarget detector) {
        this.detector = detector;
        return this;
    }

    public DeepLinkConfig setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    public DeepLinkConfig setSchemeWhitelistEnabled(boolean schemeWhitelistEnabled) {
        this.schemeWhitelistEnabled = schemeWhitelistEnabled;
        return this;
    }

    public DeepLinkConfig setSchemeWhitelist(String[] schemeWhitelist) {
        this.schemeWhitelist = schemeWhitelist;
        return this;
    }

    /*************************** Getter ***************************/
    public ComponentTarget getDetector() {
        return detector;
    }

    public String getNoReportDeepActFormat() {
        return noReportDeepActFormat;
    }

    public boolean isDetectorEnabled() {
        return detector != null && detector.hasComponent();
    }

    public String[] getSchemeWhitelist() {
        return schemeWhitelist;
    }

    public int getCancelTimeMs() {
        return cancelTimeMs;
    }

    public DeepLinkConfig setOpenX(boolean openX) {
        this.openX = openX;
        return this;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public boolean isSchemeWhitelistEnabled() {
        return schemeWhitelistEnabled;
    }

    /**
     * Declared here but initialized with the other fields at construction, before fromResponse or
     * setOpenX assign it.
     */
    private boolean openX = false;

    public int getDetectType() {
        return detectType;
    }

    public boolean isOpenX() {
        return openX;
    }

    public int getLifecycleTimeoutMs() {
        return lifecycleTimeoutMs;
    }

    public int getPollingIntervalMs() {
        return pollingIntervalMs;
    }

    public int getPollingMaxCount() {
        return pollingMaxCount;
    }
}
