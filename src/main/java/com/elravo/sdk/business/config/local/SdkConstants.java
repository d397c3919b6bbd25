/*
 * Gathers SDK-wide settings as static fields: service endpoints, version numbers, and feature and
 * logging switches. A static block copies EnableTestFlag into Check.DEBUG when the class is
 * initialized. Some fields are final compile-time constants, while others are mutable statics
 * whose values may be changed at runtime.
 */
package com.elravo.sdk.business.config.local;

import com.elravo.baseutil.Check;

/**
 * SDK 相关常量配置
 */
public final class SdkConstants {

    /**
     * Because this is a compile-time constant, the static block below always sets Check.DEBUG to
     * false.
     */
    public static final boolean EnableTestFlag = false;

    public static final boolean EnableDefaultFeature = true;

    public static boolean DEBUG = false;

    static {

        // Runs only when this class is initialized. Reading a compile-time constant such as
        // ApiVersion from another class is inlined by the compiler and does not trigger it,
        // whereas reading a mutable field such as DEBUG does.
        if (EnableTestFlag) {
            Check.DEBUG = true;
        } else {
            Check.DEBUG = false;
        }

    }

    /**
     * ForceAdConfigFetcher sends this as "api_ver".
     */
    public static final String ApiVersion = "2.0";
    public static final boolean EnableLegacyMode = true;

    public static final String RealtimeConfigUrl = ""
        + "https://config.sdkpartner.example/realtime_config";

    public static final String NovelFeedConfigUrl = ""
        + "https://config.sdkpartner.example/novel_feed_config";

    public static final String CustomServerPrefix = ""
        + "";

    public static final String CustomServerSuffix = ""
        + "";

    public static final String SdkLogUrl = ""
        + "https://log.sdkpartner.example/sdk_log";

    public static final String SdkLogUrlAlt1 = ""
        + "https://log.sdkpartner.example/sdk_log";

    public static final String SdkLogUrlAlt2 = ""
        + "https://log.sdkpartner.example/sdk_log";

    public static final String SdkLogUrlAlt3 = ""
        + "https://log.sdkpartner.example/sdk_log";

    public static final String ChargeLogUrl = "" +
        "http://logserver.sdkstats.example/logserver/chargelog";

    public static final String AdRequestUrl = ""
        + "http://adn.sdkstats.example/adsserver/noah_sdk_ad_request";

    public static final String MediationsUrl = ""
        + "https://config.sdkpartner.example/mediations";

    public static final String MediationsUrlAlt = ""
        + "https://config.sdkpartner.example/mediations";

    public static final String AdLogUrl = "" +
            "http://log.adhub.example/track/noah/ad_log";

    public static final String BiddingPriceRequestUrl = "http://bidding.adhub.example/sdkserver/price_request";

    /**
     * Final but not a compile-time constant, so it is read from the running device when the class
     * initializes, not when the code is built.
     */
    public static final int AndroidSdkInt = android.os.Build.VERSION.SDK_INT;

    public static String ShellVersionName = "1.5.0";
    public static int ShellVersionCode = 424;

    public static int SdkVersionCode = 424;
    public static String PluginVersionName = "1.0.0";
    public static String CoreVersionName = "3.5.2.0";

    public static boolean EnableVerboseLog;

    public static int LogLevel = 2;

    public static boolean EnableHttps = true;

    public static boolean EnableCache = true;

    public static boolean EnableDebugDump;

    public static boolean EnableStatistics = true;

    public static String SdkUpgradeUrl = "https://sdkupgrade.sdkstats.example/sdkserver/getupgradesdk";

    public static final String EnquiryPriceUrl = ""
        + "http://adn.adhub.example/adns/noah/bidding_server/enquiry_price";
}
