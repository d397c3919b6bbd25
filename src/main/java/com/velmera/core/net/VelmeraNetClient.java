/*
 * Sends the SDK's network requests: config, bidding and log reports, plus a LIMO config request to
 * a URL the caller gives. Each request goes to LogUploadTask.upload on a shared executor, with its
 * own timeout and one of two DataSource2 codecs. Endpoint URLs and timeouts are mutable static
 * fields. They start from a Base64-decoded base endpoint, and applyRemoteConfig can overwrite
 * them, so only calls made after it see the new values. Each codec encrypts the outgoing string,
 * decrypts the response and builds headers from device, OS and app data. Bidding also passes a
 * timing hook that reports slow requests.
 */
package com.velmera.core.net;

import android.os.Build;
import android.text.TextUtils;

import com.velmera.AesCipher;
import com.velmera.AesCrypto;
import com.velmera.AppVersionUtils;
import com.velmera.AdInfoData;
import com.velmera.DataSource2;
import com.velmera.ResultCallback;
import com.velmera.adx.model.config.LIMOConfigResponseModel;
import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.common.device.oaid.sm.oaid.DeviceIdentifier;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.media.AdLog;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.bidding.BiddingBean;
import com.velmera.media.model.bidding.BiddingParams;
import com.velmera.media.model.config.ConfigBean;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.Base64Utils;
import com.velmera.utils.DeviceUtils;
import com.velmera.utils.NetworkUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class VelmeraNetClient {

    /**
     * Each URL is the decoded CoreSettings.encodedEndpoint plus a fixed path, built once at class
     * load; applyRemoteConfig rebuilds the same strings whenever no override is supplied.
     */
    private static String configUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/config";
    private static String biddingUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/bidding";
    private static String reportUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/reportLog";
    /**
     * reportMaxUrl starts on the same path as reportUrl, so the two differ only when a
     * "url_report_max" override is applied.
     */
    private static String reportMaxUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/reportLog";
    /**
     * Built-in default timeouts; applyRemoteConfig restores each one whenever its key is missing
     * or not positive.
     */
    private static int reportTimeout = 1000;
    private static int httpTimeout = 10000;
    private static int biddingTimeout = 500;

    /**
     * Codec for the SDK's own endpoints: it uses AesCrypto with no explicit key and takes its
     * headers from buildVelmeraHeaders.
     */
    private static final DataSource2 defaultCrypto = new DataSource2() {

        @Override
        public String readString(String response) {
            // If decryption throws, the raw response is returned unchanged, so a plain-text reply
            // still reaches the parser.
            try {
                return AesCrypto.decrypt(response);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            return response;
        }

        @Override
        public byte[] readBytes(String url) {
            // Encrypts the given string and returns its UTF-8 bytes; if encryption fails, the
            // unencrypted string's bytes are returned instead.
            try {
                return AesCrypto.encrypt(url).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            return url.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Map<String, String> getHeaders() {
            return VelmeraNetClient.buildVelmeraHeaders();
        }
    };

    /**
     * Codec used by postLogs and requestLimoConfig: AesCipher with a fixed key string and headers
     * from buildAxHeaders. Unlike defaultCrypto it catches nothing, so an encryption or decryption
     * failure propagates out of the codec.
     */
    private static final DataSource2 legacyCrypto = new DataSource2() {
        @Override
        public Map<String, String> getHeaders() {
            return VelmeraNetClient.buildAxHeaders();
        }

        @Override
        public byte[] readBytes(String url) {
            return AesCipher.encrypt(url, "o7ytNSPsYmfWrZF/E98Edg==").getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String readString(String response) {
            return AesCipher.decrypt(response, "o7ytNSPsYmfWrZF/E98Edg==");
        }
    };

    private static String toHttpUrl(Object value) {
        if (value == null) {
            return null;
        }
        try {
            final var normalized = value instanceof String ? (String) value : String.valueOf(value);
            final var hasText = normalized.startsWith("http");
            if (hasText) {
                return normalized;
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return null;
    }

    /**
     * Rewrites every URL and timeout field from the map. An absent or invalid key resets its field
     * to the built-in default rather than keeping an earlier override. A null or empty map changes
     * nothing, and an exception is printed and skips the assignments after it.
     */
    public static void applyRemoteConfig(Map<String, Object> config) {
        try {
            if (config != null && !config.isEmpty()) {
                final var newConfigUrl = toHttpUrl(config.get("url_config"));
                if (TextUtils.isEmpty(newConfigUrl)) {
                    configUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/config";
                } else {
                    configUrl = newConfigUrl;
                }

                final var newBiddingUrl = toHttpUrl(config.get("url_bidding"));
                if (TextUtils.isEmpty(newBiddingUrl)) {
                    biddingUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/bidding";
                } else {
                    biddingUrl = newBiddingUrl;
                }

                final var newReportUrl = toHttpUrl(config.get("url_report"));
                if (TextUtils.isEmpty(newReportUrl)) {
                    reportUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/reportLog";
                } else {
                    reportUrl = newReportUrl;
                }

                final var newReportMaxUrl = toHttpUrl(config.get("url_report_max"));
                if (TextUtils.isEmpty(newReportMaxUrl)) {
                    reportMaxUrl = Base64Utils.decodeStr(CoreSettings.encodedEndpoint) + "api/v1/ad/reportLog";
                } else {
                    reportMaxUrl = newReportMaxUrl;
                }

                // A value of 3000 sets reportTimeout to 3000, while 0 or a negative value falls
                // back to 1000.
                if (VelmeraUtils.safeToInt(config.get("http_report_timeout")) > 0) {
                    reportTimeout = VelmeraUtils.safeToInt(config.get("http_report_timeout"));
                } else {
                    reportTimeout = 1000;
                }

                if (VelmeraUtils.safeToInt(config.get("http_timeout")) > 0) {
                    httpTimeout = VelmeraUtils.safeToInt(config.get("http_timeout"));
                } else {
                    httpTimeout = 10000;
                }

                // The remote key for the bidding timeout is "http_biding_timeout", matched
                // exactly.
                if (VelmeraUtils.safeToInt(config.get("http_biding_timeout")) > 0) {
                    biddingTimeout = VelmeraUtils.safeToInt(config.get("http_biding_timeout"));
                } else {
                    biddingTimeout = 500;
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Sends logs to a caller-supplied URL on the log executor, using legacyCrypto and
     * reportTimeout for both timeout arguments.
     */
    public static void postLogs(String url, List<AdLog> bean, ResultCallback<BaseBean<String>> callBack) {
        ExecutorService service = ThreadUtils.getLogExecutor();
        LogUploadTask.upload(service, url, bean, String.class, callBack, reportTimeout, reportTimeout, legacyCrypto);
    }

    /**
     * max picks reportMaxUrl over reportUrl; the request is encrypted with defaultCrypto.
     */
    public static void reportLog(List<AdLog> bean, boolean max, ResultCallback<BaseBean<String>> callBack) {
        ExecutorService service = ThreadUtils.getLogExecutor();
        LogUploadTask.upload(service, max ? reportMaxUrl : reportUrl, bean, String.class, callBack, reportTimeout, reportTimeout, defaultCrypto);
    }

    /**
     * Runs on the network executor instead of the log executor, with legacyCrypto and httpTimeout
     * for both timeout arguments.
     */
    public static void requestLimoConfig(String url, Map<String, String> data, ResultCallback<BaseBean<LIMOConfigResponseModel>> callBack) {
        ExecutorService service = ThreadUtils.getNetworkExecutor();
        LogUploadTask.upload(service, url, data, LIMOConfigResponseModel.class, callBack, httpTimeout, httpTimeout, legacyCrypto);
    }

    public static void requestConfig(Map<String, String> data, ResultCallback<BaseBean<ConfigBean>> callback) {
        ExecutorService service = ThreadUtils.getNetworkExecutor();
        LogUploadTask.upload(service, configUrl, data, ConfigBean.class, callback, httpTimeout, httpTimeout, defaultCrypto);
    }

    /**
     * Builds headers from device identifiers, OS build fields, screen size, app identity and
     * network type. appId is "-1" while the core has no init config, and app_channel is set only
     * when a config exists.
     */
    private static Map<String, String> buildVelmeraHeaders() {
        final var config = VelmeraSdk.getInstance(VelmeraSdkConfiguration.getApplication()).getVelmeraCore().getInitConfig();
        final var appId = config == null ? "-1" : config.getApplicationId();
        final var headers = new HashMap<String, String>();
        final var context = VelmeraSdkConfiguration.getApplication();
        headers.put("oa_id", DeviceIdentifier.getOAID(context));
        headers.put("android_id", DeviceIdentifier.getAndroidID(context));
        headers.put("device_language", DeviceUtils.getDeviceLanguage());
        headers.put("appId", appId);
        headers.put("os_type", "1");
        headers.put("os_sdk_version", "" + Build.VERSION.SDK_INT);
        headers.put("os_version", "" + Build.VERSION.RELEASE);
        headers.put("brand", Build.BRAND);
        headers.put("model", Build.MODEL);
        headers.put("sdk_version", VelmeraSdk.VERSION);
        headers.put("sdk_version_code", String.valueOf(VelmeraSdk.VERSION_CODE));
        headers.put("sw", DeviceUtils.sw());
        headers.put("sh", DeviceUtils.sh());
        headers.put("appName", DeviceUtils.getAppName());
        headers.put("appPackageName", DeviceUtils.getPackageName());
        headers.put("net_work", NetworkUtils.getNetworkType().name());
        headers.put("Content-Type", "application/json; charset=UTF-8");
        if (config != null) {
            headers.put("app_version", config.getAppVersion());
            headers.put("app_channel", config.getAppChannel());
        }
        // Covers both a null config and a config whose app version is empty, so app_version is
        // always present in the map.
        if (TextUtils.isEmpty(headers.get("app_version"))) {
            headers.put("app_version", DeviceUtils.getAppVersion());
        }
        return headers;
    }

    /**
     * Carries the same header keys as buildVelmeraHeaders, but appId and app_channel come from
     * AxAdSdk's init config. app_version is read from the installed package through
     * AppVersionUtils rather than from the config.
     */
    private static Map<String, String> buildAxHeaders() {
        final var config = AxAdSdk.getInstance().getAxInitConfig();
        final var appId = config == null ? "-1" : config.getAppId();
        final var headers = new HashMap<String, String>();
        final var context = VelmeraSdkConfiguration.getApplication();
        headers.put("oa_id", DeviceIdentifier.getOAID(context));
        headers.put("android_id", DeviceIdentifier.getAndroidID(context));
        headers.put("device_language", DeviceUtils.getDeviceLanguage());
        headers.put("appId", appId);
        headers.put("os_type", "1");
        headers.put("os_sdk_version", "" + Build.VERSION.SDK_INT);
        headers.put("os_version", "" + Build.VERSION.RELEASE);
        headers.put("brand", Build.BRAND);
        headers.put("model", Build.MODEL);
        headers.put("sdk_version", VelmeraSdk.VERSION);
        headers.put("sdk_version_code", String.valueOf(VelmeraSdk.VERSION_CODE));
        headers.put("sw", DeviceUtils.sw());
        headers.put("sh", DeviceUtils.sh());
        headers.put("appName", DeviceUtils.getAppName());
        headers.put("appPackageName", DeviceUtils.getPackageName());
        VelmeraSdkConfiguration.getApplication();
        headers.put("net_work", NetworkUtils.getNetworkType().name());
        headers.put("Content-Type", "application/json; charset=UTF-8");
        if (config != null) {
            headers.put("app_version", AppVersionUtils.getVersionName(ContextHolder.getGlobalAppContext()));
            headers.put("app_channel", config.getAppChannel());
        }
        if (TextUtils.isEmpty(headers.get("app_version"))) {
            headers.put("app_version", DeviceUtils.getAppVersion());
        }
        return headers;
    }

    /**
     * The body sent to biddingUrl carries position, request id, platforms and ad format. The extra
     * callback receives a URL-name string and the elapsed time, so slow bids can be reported.
     */
    public static void requestBidding(BiddingParams params, ResultCallback<BaseBean<BiddingBean>> callback) {
        var body = new HashMap<String, Object>();
        body.put("position_id", params.getPositionId());
        body.put("request_id", params.getRequestId());
        body.put("platforms", params.getPlatforms());
        body.put("ad_format", params.getAdFormat());
        ExecutorService executor = ThreadUtils.getNetworkExecutor();
        LogUploadTask.upload(executor, biddingUrl, body, BiddingBean.class, callback, biddingTimeout, biddingTimeout, defaultCrypto, (url, spend) -> reportBiddingTime(params, url, spend));
    }

    /**
     * Reports only when spend exceeds 200. For example, 150 sends nothing, while 350 sends an
     * AdInfoData holding the request and position ids and the spend, tagged with urlName set to
     * the action string; its two price fields are 0.0 and its other strings are empty.
     */
    private static void reportBiddingTime(BiddingParams params, String action, long spend) {
        if (spend > 200) {
            var data = new AdInfoData(VelmeraAdFormat.formatFromString(params.getAdFormat()),
                    "", params.getRequestId(), 0.0, 0.0, params.getPositionId(), "", "", spend);
            VelmeraReportUtils.adUrlTime(data, Map.of("urlName", action));
        }
    }
}
