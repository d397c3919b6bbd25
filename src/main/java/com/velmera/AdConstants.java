/*
 * Holds SDK-wide constants and a few mutable static settings that other code reads: request
 * timeout, cache lifetimes and a shared download bean. It also creates one main-looper Handler
 * when the class loads.
 */
package com.velmera;

import android.os.Handler;
import android.os.Looper;

import com.velmera.adx.model.DownloadBean;

public class AdConstants {
    public static final String SDK_VERSION = "1.0.2";
    public static final String BASE_SDK_VERSION = "1.0.0";

    /**
     * The three encoded values are kept in their encoded form and are public and non-final.
     * Nothing in this class decodes them.
     */
    public static String encodedPrimary = "aHR0cHM6Ly9hZHMtYmlkLmxlYWRtb2FkLmNvbS8=";

    public static String encodedSecondary = "aHR0cHM6Ly93d3cuYmFpZHUuY29t";

    public static String encodedTertiary = "QUVTL0VDQi9QS0NTNVBhZGRpbmc=";

    public static final String ENCODED_TOKEN = "o7ytNSPsYmfWrZF/E98Edg==";

    public static final String AD_INFO_KEY = "adInfo";

    public static final String DESTROY_TIME_KEY = "destroyTime";

    public static final String EXTRA_INFO_PARAM = "&extrainfo=";

    public static final Handler MAIN_HANDLER;
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String PROCESS_CACHE = "process_cache";
    public static final String PREVIOUS_CACHE = "previous_cache";
    public static DownloadBean downloadBean;
    public static final int MAX_RETRY_STEP = 5;
    public static final int MAX_RETRY = 3;
    public static int requestTimeout = 5000;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes. Unlike the final constants, this value can
     * be changed at run time.
     */
    public static int cacheExpireMs = 5 * 60 * 1000;
    /**
     * 2 * 60 * 60 = 7200. This value is in seconds, two hours, not milliseconds like
     * cacheExpireMs.
     */
    public static int cacheSeconds = 2 * 60 * 60;

    public interface SpKeys {
        String SP_CACHE_CONFIG_KEY = "spCacheConfigureFileKey";
        String SP_APP_LIST_KEY = "spAppListKey";
        String SP_APP_RISK_KEY = "spAppRisk";
    }

    public interface TimeoutConfig {
        int NETWORK_TIMEOUT = 2*1000; // 2s
        long CACHE_DURATION =  60 * 1000; // 60s
        int RETRY_DELAY = 500; // 500ms
    }

    static {
        // Bound to the main looper, so anything posted through MAIN_HANDLER runs on the UI thread
        // whatever thread posts it.
        MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }
}
