/*
 * Constants shared across the ad SDK, plus one mapping between source types and categories.
 * isCategoryMatch pairs AdSourceType values with AdSourceCategory values, and category 100 matches
 * every source type that has a case in its switch. The nested @interface types serve only as
 * namespaces for int or String constants, and only AdSourceFlags is marked source-retained. The
 * two name classes hold internal names and display labels for ad networks. AdPlatform mixes string
 * keys with numeric ids.
 */
package com.elravo.sdk.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdConstants {

    // 判断分类是否适用于广告源类型，分类 100 适用于所有已知类型
    public static boolean isCategoryMatch(int category, int sourceType) {
        // Worked cases: type 3 with category 2 is true, and type 14 with category 4 is true
        // because it shares type 6's rule. Type 100 accepts only category 100. Types 10 to 13, 15
        // and 16, and any unknown type, reach default and are false even for category 100.
        // Category 6 pairs with type 9 and category 7 with type 8, so the numbers do not line up
        // one to one.
        switch (sourceType) {
            case 1:
                return category == 1 || category == 100;
            case 2:
            case 3:
            case 4:
                return category == 2 || category == 100;
            case 5:
                return category == 3 || category == 100;
            case 6:
            case 14:
                return category == 4 || category == 100;
            case 7:
                return category == 5 || category == 100;
            case 8:
                return category == 7 || category == 100;
            case 9:
                return category == 6 || category == 100;
            case 100:
                return category == 100;
            default:
                return false;
        }
    }

    /**
     * These are display labels. Several hold the same string as a constant in AdNetworkNames, such
     * as DISPLAY_AAD and NAME_AAD, so a string alone cannot show which set it came from.
     */
    public static final class AdNetworkDisplayNames {
        public static final String DISPLAY_UCADS = "UCAds";
        public static final String DISPLAY_ADCOLONY = "Adcolony";
        public static final String DISPLAY_APPLOVIN = "Applovin";
        public static final String DISPLAY_TAPJOY = "Tapjoy";
        public static final String DISPLAY_IRONSOURCE = "IronSource";
        public static final String DISPLAY_VUNGLE = "Vungle";
        public static final String DISPLAY_STARAPP = "Starapp";
        public static final String DISPLAY_UNITY = "Unity";
        public static final String DISPLAY_CN_ZHONGSHANJIA = "穿山甲";
        public static final String DISPLAY_CN_YOULIANG = "优量汇";
        public static final String DISPLAY_CN_HUICHUAN = "汇川";
        public static final String DISPLAY_CN_HONGSHUN = "弘顺";
        public static final String DISPLAY_CN_DAIJIN = "派金";
        public static final String DISPLAY_FACEBOOK = "Facebook";
        public static final String DISPLAY_ADMOB = "Admob";
        public static final String DISPLAY_INTOWOW = "Intowow";
        public static final String DISPLAY_CN_QIANJIA = "铠甲";
        public static final String DISPLAY_CN_BAIDU = "百度";
        public static final String DISPLAY_CN_LEYOU = "乐游";
        public static final String DISPLAY_CN_KUAISHOU = "快手";
        public static final String DISPLAY_CN_ALIMAMA = "阿里妈妈";
        public static final String DISPLAY_CN_ALIMAMA_UC = "阿里妈妈UC";
        public static final String DISPLAY_CN_HUAWEI = "华为";
        public static final String DISPLAY_CN_QUTOUTIAO = "趣头条";
        public static final String DISPLAY_CN_JINGDONG = "京东";
        public static final String DISPLAY_CN_YOUKEYING = "游可赢";
        public static final String DISPLAY_TANX = "TANX";
        public static final String DISPLAY_AAD = "Aad";
        public static final String DISPLAY_CN_AIQIYI = "爱奇艺";
        public static final String DISPLAY_VIVO = "VIVO";
        public static final String DISPLAY_CN_XIAOMI = "米盟";
        public static final String DISPLAY_OPPO = "OPPO";
        public static final String DISPLAY_CN_QUMENG = "趣盟";
        public static final String DISPLAY_XSS = "XSS";
        public static final String DISPLAY_CN_DUOMENG = "多盟";
    }

    /**
     * Internal network names, all distinct strings. Comparing them with equals is case-sensitive.
     */
    public static final class AdNetworkNames {

        public static final String NAME_UCADS = "UCAds";
        public static final String NAME_ADCOLONY = "Adcolony";
        public static final String NAME_APPLOVIN = "Applovin";
        public static final String NAME_TAPJOY = "Tapjoy";
        public static final String NAME_IRONSOURCE = "IronSource";
        public static final String NAME_VUNGLE = "Vungle";
        public static final String NAME_STARAPP = "Starapp";
        public static final String NAME_UNITY = "Unity";
        public static final String NAME_PANGOLIN = "Pangolin";
        public static final String NAME_TENCENT = "Tencent";
        public static final String NAME_HUICHUAN = "Huichuan";
        public static final String NAME_HONGSHUN = "Hongshun";
        public static final String NAME_PX = "Px";
        public static final String NAME_FACEBOOK = "Facebook";
        public static final String NAME_ADMOB = "Admob";
        public static final String NAME_INTOWOW = "Intowow";
        public static final String NAME_ADM_BUSINESS = "AdmBusiness";
        public static final String NAME_ADM_MARKET = "AdmMarket";
        public static final String NAME_HC_BRAND = "HcBrand";
        public static final String NAME_HC_DEFAULT = "HcDefault";
        public static final String NAME_INFOFLOW_HUICHUAN = "InfoflowHuichuan";
        public static final String NAME_DRAW_HUICHUAN = "DrawHuichuan";
        public static final String NAME_KAIJIA = "KaiJia";
        public static final String NAME_BAIDU = "Baidu";
        public static final String NAME_FASION = "Fasion";
        public static final String NAME_KUAISHOU = "寄吧";
        public static final String NAME_ALIMAMA = "Alimama";
        public static final String NAME_ALIMAMA_UC = "AlimamaUC";
        public static final String NAME_HUAWEI = "HuaWei";
        public static final String NAME_DIANGUAN = "DianGuan";
        public static final String NAME_JINGDONG = "Jingdong";
        public static final String NAME_YOUKEYING = "YouKeYing";
        public static final String NAME_TANX = "TANX";
        public static final String NAME_AAD = "Aad";
        public static final String NAME_IQIYI = "IQY";
        public static final String NAME_VIVO = "VIVO";
        public static final String NAME_MIMO = "MIMO";
        public static final String NAME_OPPO = "OPPO";
        public static final String NAME_QUMENG = "QUMENG";
        public static final String NAME_DOMOB = "DOMOB";
    }


    /**
     * Network ids and error codes share this type, and every value in it is distinct. Ids run 1 to
     * 19, plus 27 and -1. Error codes are 20 to 26, 28, and 10000 to 10010. So one int maps to
     * exactly one name here.
     */
    public @interface AdnId {
        int ERROR_CODE_10000 = 10000;
        int ERROR_CODE_10001 = 10001;
        int ERROR_CODE_10002 = 10002;
        int ERROR_CODE_10003 = 10003;
        int ERROR_CODE_10004 = 10004;
        int ERROR_CODE_10005 = 10005;
        int ERROR_CODE_10006 = 10006;
        int ERROR_CODE_10007 = 10007;
        int ERROR_CODE_10008 = 10008;
        int ERROR_CODE_10009 = 10009;
        int ERROR_CODE_10010 = 10010;

        int ERROR_CODE_20 = 20;
        int ERROR_CODE_21 = 21;
        int ERROR_CODE_22 = 22;
        int ERROR_CODE_23 = 23;
        int ERROR_CODE_24 = 24;
        int ERROR_CODE_25 = 25;
        int ERROR_CODE_26 = 26;
        int ERROR_CODE_28 = 28;

        /**
         * The ids run 1 to 19 without gaps, and ADN_ID_QUMENG's 27 falls in the gap between error
         * codes 26 and 28.
         */
        int ADN_ID_HUICHUAN = 1;
        int ADN_ID_PANGOLIN = 2;
        int ADN_ID_TENCENT = 3;
        int ADN_ID_HONGSHUN = 4;
        int ADN_ID_PX = 5;
        int ADN_ID_KAIJIA = 6;
        int ADN_ID_BAIDU = 7;
        int ADN_ID_KUAISHOU = 8;
        int ADN_ID_ALIMAMA = 9;
        int ADN_ID_HUAWEI = 10;
        int ADN_ID_JD = 11;
        int ADN_ID_ADM_BUSINESS = 12;
        int ADN_ID_ADM_MARKET = 13;
        int ADN_ID_HC_BRAND = 14;
        int ADN_ID_HC_DEFAULT = 15;
        int ADN_ID_INFOFLOW_HUICHUAN = 16;
        int ADN_ID_YOUKEYING = 17;
        int ADN_ID_TANX = 18;
        int ADN_ID_WO_LONG = 19;

        int ADN_ID_QUMENG = 27;
        int ADN_ID_DIANGUAN = -1;

    }

    /**
     * All format values are distinct, and they are not listed in numeric order. No format 10 is
     * defined.
     */
    public @interface AdFormat {
        int FORMAT_14 = 14;
        int FORMAT_15 = 15;
        int FORMAT_16 = 16;
        int FORMAT_17 = 17;
        int FORMAT_18 = 18;
        int FORMAT_19 = 19;
        int FORMAT_20 = 20;
        int FORMAT_31 = 31;
        int FORMAT_32 = 32;
        int FORMAT_33 = 33;
        int FORMAT_34 = 34;
        int FORMAT_41 = 41;
        int FORMAT_42 = 42;
        int FORMAT_43 = 43;
        int FORMAT_51 = 51;
        int FORMAT_61 = 61;
        int FORMAT_71 = 71;
        int FORMAT_72 = 72;
        int FORMAT_81 = 81;
        int FORMAT_82 = 82;
        int FORMAT_91 = 91;
        int FORMAT_101 = 101;
        int FORMAT_111 = 111;
        int FORMAT_112 = 112;
        int FORMAT_113 = 113;
        int FORMAT_120 = 120;
        int FORMAT_1 = 1;
        int FORMAT_2 = 2;
        int FORMAT_3 = 3;
        int FORMAT_4 = 4;
        int FORMAT_5 = 5;
        int FORMAT_6 = 6;
        int FORMAT_7 = 7;
        int FORMAT_8 = 8;
        int FORMAT_9 = 9;
        int FORMAT_11 = 11;
        int FORMAT_12 = 12;
        int FORMAT_13 = 13;
        int FORMAT_121 = 121;
        int FORMAT_181 = 181;
        int FORMAT_182 = 182;
        int FORMAT_184 = 184;
        int FORMAT_200 = 200;
        int FORMAT_201 = 201;
        int FORMAT_202 = 202;
        int FORMAT_203 = 203;
        int FORMAT_204 = 204;
        int FORMAT_205 = 205;
        int FORMAT_301 = 301;
        int FORMAT_302 = 302;
    }


    /**
     * Source types run 1 to 16, plus 100. isCategoryMatch returns true only for 1 to 9, 14 and
     * 100.
     */
    public @interface AdSourceType {
        int SOURCE_TYPE_100 = 100;
        int SOURCE_TYPE_7 = 7;
        int SOURCE_TYPE_9 = 9;
        int SOURCE_TYPE_8 = 8;
        int SOURCE_TYPE_1 = 1;
        int SOURCE_TYPE_2 = 2;
        int SOURCE_TYPE_3 = 3;
        int SOURCE_TYPE_4 = 4;
        int SOURCE_TYPE_5 = 5;
        int SOURCE_TYPE_6 = 6;
        int SOURCE_TYPE_10 = 10;
        int SOURCE_TYPE_11 = 11;
        int SOURCE_TYPE_12 = 12;
        int SOURCE_TYPE_13 = 13;
        int SOURCE_TYPE_14 = 14;
        int SOURCE_TYPE_15 = 15;
        int SOURCE_TYPE_16 = 16;
    }

    /**
     * These are the categories isCategoryMatch accepts, with 100 acting as the wildcard.
     */
    public @interface AdSourceCategory {
        int CATEGORY_1 = 1;
        int CATEGORY_2 = 2;
        int CATEGORY_3 = 3;
        int CATEGORY_4 = 4;
        int CATEGORY_5 = 5;
        int CATEGORY_6 = 6;
        int CATEGORY_7 = 7;
        int CATEGORY_100 = 100;
    }

    public @interface ResultCode {
        int RESULT_1 = 1;
        int RESULT_2 = 2;
        int RESULT_3 = 3;
    }

    public @interface ImageMode {
        int IMAGE_MODE_1 = 1;
        int IMAGE_MODE_2 = 2;
    }

    /**
     * These hold the same values as BoolFlag: 0 off, 1 on.
     */
    public @interface ToggleFlag {
        int TOGGLE_FLAG_0 = 0;
        int TOGGLE_FLAG_1 = 1;
    }

    public @interface PreloadMode {
        int PRELOAD_1 = 1;
        int PRELOAD_2 = 2;
        int PRELOAD_3 = 3;
        int PRELOAD_4 = 4;
    }

    public @interface ShowMode {
        int SHOW_MODE_1 = 1;
        int SHOW_MODE_2 = 2;
        int SHOW_MODE_3 = 3;
        int SHOW_MODE_4 = 4;
    }

    /**
     * REMOTE is -1 and SOURCE_LOCAL is 0, so a value of 0 means local, not unset.
     */
    public @interface SourceMode {
        int REMOTE = -1;
        int SOURCE_LOCAL = 0;
    }

    public @interface SplashAdType {
        int SPLASH_TYPE_1 = 1;

    }

    public @interface AdStyle {
        int STYLE_100 = 100;
        int STYLE_101 = 101;
        int STYLE_102 = 102;
        int STYLE_103 = 103;
    }

    public @interface BoolFlag {
        int FLAG_ON = 1;
        int FLAG_OFF = 0;
    }

    /**
     * STATE_UNKNOWN is -1, outside the 1 to 3 range of the named states.
     */
    public @interface LoadState {
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_UNKNOWN = -1;
    }

    /**
     * ERROR is 0 and IDLE is -1, so a zero-initialized int field reads as ERROR, not IDLE.
     */
    public @interface ServiceState {
        int IDLE = -1;
        int ERROR = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_4 = 4;
        int STATE_5 = 5;
    }

    /**
     * TOGGLE_UNSET is -1, so a default int of 0 reads as TOGGLE_OFF, not unset.
     */
    public @interface ToggleState {
        int TOGGLE_UNSET = -1;
        int TOGGLE_OFF = 0;
        int TOGGLE_ON = 1;
    }

    /**
     * CACHE_UNSET is -1 and no state 0 is defined, so a zero-initialized field matches no constant
     * here.
     */
    public @interface CacheState {
        int CACHE_UNSET = -1;
        int CACHE_1 = 1;
        int CACHE_2 = 2;
        int CACHE_3 = 3;
        int CACHE_4 = 4;
    }

    public @interface ViewType {
        int VIEW_TYPE_1 = 1;
        int VIEW_TYPE_2 = 2;
        int VIEW_TYPE_3 = 3;
        int VIEW_TYPE_4 = 4;
        int VIEW_TYPE_5 = 5;
        int VIEW_TYPE_6 = 6;


    }

    /**
     * Unlike the other nested annotations, these flags are Strings, and the annotation is dropped
     * after compilation. AdSourceFlagAnnotation uses the same digits 0 to 2 as ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSourceFlags {
        String FLAG_NONE = "0";
        String FLAG_FIRST = "1";
        String FLAG_SECOND = "2";
    }

    public @interface DeviceType {
        int DEVICE_TYPE_1 = 1;
        int DEVICE_TYPE_2 = 2;
        int DEVICE_TYPE_3 = 3;
    }

    public static class TimeConstants {
        /**
         * 1000 x 60 x 60 x 24 = 86,400,000 ms. The L suffix makes the product long from the first
         * factor onward.
         */
        public static final long ONE_DAY_MILLIS = 1000L * 60 * 60 * 24;
    }

    /**
     * PLATFORM_ID_1 and PLATFORM_ID_1_ALT are both 1, so they cannot both label cases in one
     * switch.
     */
    public static final class AdPlatform {
        public static final String PLATFORM_KEY_UNION = "union";
        public static final String PLATFORM_KEY_FACEBOOK = "facebook";
        public static final String PLATFORM_KEY_ADMOB = "admob";
        public static final String PLATFORM_KEY_INTOWOW = "intowow";

        public static final int PLATFORM_ID_206 = 206;
        public static final int PLATFORM_ID_207 = 207;
        public static final int PLATFORM_ID_205 = 205;
        public static final int PLATFORM_ID_204 = 204;
        public static final int PLATFORM_ID_203 = 203;
        public static final int PLATFORM_ID_14 = 14;
        public static final int PLATFORM_ID_6 = 6;
        public static final int PLATFORM_ID_5 = 5;
        public static final int PLATFORM_ID_3 = 3;
        public static final int PLATFORM_ID_2 = 2;
        public static final int PLATFORM_ID_1 = 1;
        public static final int PLATFORM_ID_1_ALT = 1;

        public static final int PLATFORM_ID_806 = 806;
        public static final int PLATFORM_ID_807 = 807;
        public static final int PLATFORM_ID_808 = 808;
        public static final int PLATFORM_ID_208 = 208;
        public static final int PLATFORM_ID_1000 = 1000;
        public static final int PLATFORM_ID_8 = 8;
    }

}
