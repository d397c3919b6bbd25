/*
 * Keys and codes for click and call handling: snake_case string keys, int jump types 0 to 2, and
 * call types written as digit strings.
 */
package com.elravo.sdk.constant;

public class CallConstants {

    /**
     * Each key's value is its constant name lowercased without the KEY_ prefix. For example,
     * KEY_AD_DSP_ID is ad_dsp_id.
     */
    public static final String KEY_DOWNLOAD_URL = "download_url";
    public static final String KEY_DOWNLOAD_JUMP_TYPE = "download_jump_type";
    public static final String KEY_CALL_JUMP_TYPE = "call_jump_type";


    public static final String KEY_CREATIVE_ID = "creative_id";
    public static final String KEY_AD_SEARCH_ID = "ad_search_id";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_AD_SOURCE_TYPE = "ad_source_type";
    public static final String KEY_AD_DSP_ID = "ad_dsp_id";
    public static final String KEY_SCENARIO_ID = "scenario_id";
    public static final String KEY_OTHER_SOURCE_AD_ID = "other_source_ad_id";
    public static final String KEY_APP_SCENE_NAME = "app_scene_name";
    public static final String KEY_ADN_ID = "adn_id";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_INCENTIVE_TEMPLATE_ID = "incentive_template_id";
    public static final String KEY_CLICK_AREA = "click_area";
    public static final String KEY_COMPONENT_ID = "component_id";

    /**
     * 未知
     */
    public static final int JUMP_TYPE_UNKNOWN = 0;

    /**
     * 直接跳转
     */
    public static final int JUMP_TYPE_DIRECT = 1;

    /**
     * 打开网页
     */
    public static final int JUMP_TYPE_WEB_PAGE = 2;

    /**
     * Call types are Strings, so they must be compared with equals. Their values are 1 to 4 and
     * 100, while JUMP_TYPE_UNKNOWN 0 matches a zero-initialized int.
     */
    public static final String CALL_TYPE_APP = "1";

    public static final String CALL_TYPE_MARKET = "2";

    public static final String CALL_TYPE_WECHAT = "3";

    public static final String CALL_TYPE_QUICK_APP = "4";

    public static final String CALL_TYPE_SCHEME = "100";
}
