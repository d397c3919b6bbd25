/*
 * Holds the string keys used as field names in ad stats records, grouped loosely by feature. The
 * string value, not the constant name, is what goes into params maps and JSON bodies. Renaming a
 * constant therefore changes nothing reported, while changing a value changes the reported field.
 * KEY_FR is read as an int by AdStatsCollector.getFrom. KEY_AD_INFO is taken out of auto-test
 * params and re-added as a JSON array.
 */
package com.elravo.sdk.stats;

/**
 *
 * 打点key
 */
public final class StatsKeys {
    /**
     * These values are the reported field names. When tracing a field from server data, search for
     * the string, since some differ from the constant name.
     */
    public static final String KEY_ADN_ID = "adn_id";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_AD_SOURCE_TYPE = "ad_source_type";
    /**
     * Reported as dura, not duration.
     */
    public static final String KEY_DURATION = "dura";
    /**
     * e_code, code and _ret_code are three separate fields even though the names look alike.
     */
    public static final String KEY_ERROR_CODE = "e_code";
    public static final String KEY_EX_B = "ex_b";
    public static final String KEY_INCENTIVE_TEMPLATE_ID = "incentive_template_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_PRICE = "price";
    public static final String KEY_RESULT = "result";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_URL = "url";
    public static final String KEY_STATE = "state";
    public static final String KEY_DEVICE_PERF_LEVEL = "device_perf_level";
    public static final String KEY_REQ_NUM = "req_num";
    public static final String KEY_PUB = "pub";
    public static final String KEY_MODEL = "model";
    public static final String KEY_MORE = "more";
    public static final String KEY_EVENT_ID = "event_id";
    /**
     * AutoTestLogger removes this key from ad_loaded and adn_request params and re-adds it under
     * the same name as a JSON array parsed from the string. For those actions the value must be
     * JSON array text, or the whole auto-test log is dropped.
     */
    public static final String KEY_AD_INFO = "ad_info";
    public static final String KEY_AD_FORBIDDEN = "ad_forbidden";

    public static final String KEY_A_TITLE = "a_title";
    public static final String KEY_A_DESC = "a_desc";
    public static final String KEY_A_CTA_STYLE = "a_cta_asty";
    public static final String KEY_A_COVER_STYLE = "a_cover_asty";
    public static final String KEY_A_APK_FORM = "a_apk_form";
    public static final String KEY_N_SKELETON_STYLE = "n_ske_sty";
    public static final String KEY_OVERLAY_SHOW = "overlay_show";
    public static final String KEY_IMG_COST = "img_cost";

    public static final String KEY_IMG_RESULT = "img_rsu";
    public static final String KEY_BUS_WIDTH = "bus_wdt";
    public static final String KEY_A_TEMPLATE_ID = "a_template_id";

    public static final String KEY_A_RENDER_TYPE = "a_render_type";
    public static final String KEY_AD_CONTENT_FROM_MODEL = "ad_content_from_model";
    public static final String KEY_CLICK_AREA = "click_area";

    public static final String KEY_CLICK_TYPE = "click_type";
    /**
     * Same string as KEY_SCENE, so a value put under either constant lands in the same field and
     * the later put replaces the earlier one.
     */
    public static final String KEY_SCENE_ALT = "scene";

    public static final String KEY_OUTER_PRICE = "outer_price";
    public static final String KEY_OUTER_BACKUP_PRICE = "outer_backup_price";

    public static final String KEY_RDR_IDX = "rdr_idx";

    public static final String KEY_REQ_RECEIVE = "req_receive";

    public static final String KEY_ADN_SDK_VER = "adn_sdk_ver";
    public static final String KEY_ADN_SDK_PLUGIN_VER = "adn_sdk_plugin_ver";
    public static final String KEY_SPLASH_REWARD_SUC_NUM = "splash_reward_suc_num";
    public static final String KEY_SPLASH_REWARD_ICONS_NUM = "splash_reward_icons_num";

    public static final String KEY_RECEIVE_TIME = "receive_time";
    public static final String KEY_AD_EST_PRICE = "ad_est_price";
    public static final String KEY_AD_EST_VALUE_LEVEL = "ad_est_value_level";
    public static final String KEY_APP_TIMEOUT = "app_timeout";
    public static final String KEY_APP_LOADING_TIME = "app_loading_time";

    /**
     * Short generic names such as ms, id and code can match keys from other sources when maps are
     * merged. For example, AutoTestLogger copies common params and then record params, so the
     * record's value wins.
     */
    public static final String KEY_MS = "ms";
    public static final String KEY_ID = "id";
    public static final String KEY_REASON = "reason";
    public static final String KEY_E_SUB_CODE = "e_sub_code";

    public static final String KEY_AD_SHOW_TIME = "ad_show_time";


    // 缓存大小
    public static final String KEY_T_COUNT = "t_count";

    // 缓存取出时间
    public static final String KEY_TAKE = "take";

    /**
     * AdStatsCollector.getFrom reads this from its params and parses it as an int, returning -1
     * when params are absent.
     */
    public static final String KEY_FR = "fr";
    public static final String KEY_SRC = "src";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_PLAYER_TYPE = "player_type";
    /**
     * 是否是强制刷新
     */
    public static final String KEY_FORCE_U = "force_u";
    public static final String KEY_BACK_URL = "back_url";
    /**
     * FETCH_ALL打点
     */
    public static final String KEY_FETCH_ALL = "fetch_all";
    public static final String KEY_FETCH_STEP = "fetch_step";

    public static final String KEY_LOAD_TYPE = "load_type";
    /**
     * IUR_TYPE打点，原生模板和渲染模板的区分
     */
    public static final String KEY_IUR_TYPE = "iur_type";
    /**
     * 宽高
     */
    public static final String KEY_SIZE = "size";
    /**
     * 缓存池Key，用于发包
     */
    public static final String KEY_CACHE_FROM = "cache_from";
    /**
     * 嵌入式广告高度
     */
    public static final String KEY_EXTA_HEIGHT = "exta_height";

    /**
     * AN_REQ_D广告刷新请求结束
     */
    public static final String KEY_RESP_FROM = "resp_from";

    /**
     * frame_ad_bid中的ad_from
     */
    public static final String KEY_AD_FROM = "ad_from";
    /**
     * frame_ad_bid中的ad_type
     */
    public static final String KEY_AD_TYPE = "ad_type";

    /**
     * AN_HTTP
     */
    public static final String KEY_ADAPTER_STATUS = "adapter_status";

    /**
     * FRAME_ADSRC_CM/CBM
     */
    public static final String KEY_COST = "cost";

    /**
     * AF_RD
     */
    public static final String KEY_AF_SUR = "af_sur";
    public static final String KEY_AF_SCAE = "af_scae";

    /**
     * 广告加载流程中会用到的广告个数
     */
    public static final String KEY_AD_CNT = "ad_cnt";

    public static final String KEY_AD_VID_DUR = "ad_vid_dur";
    public static final String KEY_OPPORTUNITY_COST = "opportunity_cost";
    public static final String KEY_OPPORTUNITY_VALUE = "opportunity_value";
    public static final String KEY_OPPORTUNITY_ADN_ID = "opportunity_adn_id";
    public static final String KEY_OPPORTUNITY_PID = "opportunity_pid";
    public static final String KEY_SLCOST = "slcost";

    public static final String KEY_RLCOST = "rlcost";
    public static final String KEY_IS_VIDEO = "is_video";
    public static final String KEY_DEMAND_CNT = "demand_cnt";

    /**
     * 外部排序信息
     */
    public static final String KEY_RERANK_FROM = "rerank_from";
    public static final String KEY_RERANK_SUB_FROM = "rerank_sub_from";
    public static final String KEY_SDK_PRICE = "sdk_price";
    public static final String KEY_SDK_PRICE_FROM = "sdk_price_from";
    public static final String KEY_HC_CHARGE = "hc_charge";
    public static final String KEY_MODEL_COST = "model_cost";
    public static final String KEY_PRED_RESULT = "pred_result";
    public static final String KEY_MODEL_PRED_INFO = "model_pred_info";

    /**
     * 用来标记一些有类型区分的场景，比如类型为native，配合更深层的ad_content区分具体类型.
     */
    public static final String KEY_TYPE = "type";

    public static final String KEY_TIME_COST = "time_cost";

    public static final String KEY_AD_DOWNLOAD_TYPE = "ad_download_type";
    public static final String KEY_HC_RAISE_UP_TYPE = "hc_raise_up_type";
    public static final String KEY_MODEL_CONFIG = "model_config";

    // upgrade
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_VERSION_ID = "version_id";

    public static final String KEY_MD5 = "md5";
    public static final String KEY_SERVER_DATA = "server_data";

    // 权益卡信息
    public static final String KEY_ADNCOUPON = "adncoupon";
    public static final String KEY_MESSAGE = "message";

    // video cache
    public static final String KEY_INPUT = "input";
    public static final String KEY_OUTPUT = "output";

    public static String KEY_REWARD_TYPE = "reward_type";
    public static String KEY_CACHE_REWARD_TYPE = "cache_reward_type";
    public static String KEY_REWARD_SUCCESS_ID = "reward_success_id";

    //广告是否销毁
    public static final String KEY_IS_DESTROYED = "is_destroyed";
    //广告复用是否开启
    public static final String KEY_IS_REUSE_ENABLE = "is_reuse_enable";
    //广告是否 缓存中复用
    public static final String KEY_IS_IN_REUSE_CACHE = "is_in_reuse_cache";

    // 滑动、点击触发平台统计字段
    public static final String KEY_SDK_SLID_CLICK = "sdk_slid_click";
    public static final String KEY_SDK_EXTEND_CLICK = "sdk_extend_click";
    public static final String KEY_APP_SLID_CLICK = "app_slid_click";
    public static final String KEY_APP_EXTEND_CLICK = "app_extend_click";
    public static final String KEY_APP_PERSONALIZED = "app_personalized";
    public static final String KEY_APP_SUPPORT_TURN_PAGE = "app_support_turn_page";
    public static final String KEY_CODE = "code";

    public static final String KEY_EXTEND_AREA = "extend_area";

    //价格抖动指数
    public static final String KEY_PRICE_INDEX = "price_index";

    /**
     * The leading underscore is part of these three field names.
     */
    public static final String KEY_STF_COUNT = "_stf_count";
    public static final String KEY_STF_TYPE = "_stf_type";
    public static final String KEY_RET_CODE = "_ret_code";

    // pangolin 打点抽取公共点
    public static final String KEY_CACHE_SESSION_ID = "cache_session_id";
    public static final String KEY_ORG_AD_ID = "org_ad_id";
    public static final String KEY_ORG_AD_PRICE = "org_ad_price";
    public static final String KEY_PANGOLIN_CID = "pangolin_cid";

    public static final String KEY_PROPERTY_TIME = "property_time";
    public static final String KEY_PROPERTY_SUB_FROM = "property_sub_from";
    /** 返回了广告后，点击上报的 action 值 */
    public static final String KEY_AD_CLK_ACTION = "ad_clk_action";
    /** 上报点击是通过 aliveIt 托管的，还是 adn，1-aliveIt，2-adn */
    public static final String KEY_AD_CLK_CHANNEL = "ad_clk_channel";

    /** 是否存在adn点击事件回调 */
    public static final String KEY_HAS_ADN_CLK_CB = "has_adn_clk_cb";
    public static final String KEY_HAS_CONTAINER_ACT_UP = "has_container_act_up";
    public static final String KEY_HAS_ADN_SHOW = "has_adn_show";
    public static final String KEY_UP_AND_CLK_INTERVAL = "up_and_clk_interval";
    /** 记录通过aliveIt触发点击后，点击链接跳转 */
    public static final String KEY_ACT_START_URL = "act_start_url";
    public static final String KEY_ACT_TARGET_NAME = "act_target_name";

    // reshow
    public static final String KEY_RELATE_ADN_NAME = "relate_adn_name";
    public static final String KEY_RELATE_ADN_SLOT = "relate_adn_slot";
    public static final String KEY_IS_REPEAT_STYLE = "is_repeat_style";
    public static final String KEY_REPEAT_STYLE = "repeat_style";
    public static final String KEY_REPEAT_REMOVE = "repeat_remove";

    // ecbudget
    public static final String KEY_IF_ECBUDGET = "if_ecbudget";

    //应用内拦截流程
    public static final String KEY_EX_MODEL_SCORE = "ex_model_score";
    public static final String KEY_MODEL_NAME = "model_name";

    //线上风控
    public static final String KEY_REQUEST_CONTROL_INFO = "request_control_info";

    //请求广告的类型，传统的 / 指定渠道的 / 剔除渠道的
    public static final String KEY_ADN_REQUEST_TYPE = "adn_request_type";

    //pangolin 发包字段
    public static final String KEY_PLUGINS = "plugins";

    public static final String KEY_EXTEND_AREA_FROM_TYPE = "extend_area_from_type";

    public static final String KEY_AD_CONTENT_INDUSTRY = "ad_content_industry";
    public static final String KEY_AD_CONTENT_IND1 = "ad_content_ind1";
    public static final String KEY_AD_CONTENT_SOURCE = "ad_content_source";
    public static final String KEY_SHIELD_ADN_INFO = "shield_adn_info";
    public static final String KEY_USER_TAG = "user_tag";
    public static final String KEY_USER_LEVEL = "user_level";

    public static final String KEY_RTA_TYPE = "rta_type";
    public static final String KEY_IFLOW_SLIDER_SHOWN = "iflow_slider_shown";
    public static final String KEY_IFLOW_SHAKE_SHOWN = "iflow_shake_shown";
    public static final String KEY_INTERACTION_STYLE = "interaction_style";
    public static final String KEY_MATCH_HOR_SCROLL_ID = "match_hor_scroll_id";
    public static final String KEY_APP_LIFECYCLE_UPLOAD_FLAG = "app_lifecycle_upload_flag";

    public static final String KEY_HC_OPEN_APP_TYPE = "hc_open_app_type";
    public static final String KEY_HC_OPEN_APP_SWITCH = "hc_open_app_switch";
    public static final String KEY_HC_OPEN_APP_RESULT = "hc_open_app_result";
    public static final String KEY_HC_ACCOUNT_ID = "hc_account_id";
    public static final String KEY_DSP_ID = "dsp_id";

    // hc 各个类型素材
    public static final String KEY_HC_AD_SOURCE_TYPE = "hc_ad_source_type";

    // 开关、打开服务、触发类型
    public static final String KEY_OPEN_SLIDE_SERVICE = "open_slide_service";
    public static final String KEY_CURRENT_SLIDE_SERVICE = "current_slide_service";
    public static final String KEY_SLIDE_SERVICE_CLICK_TYPE = "slide_service_click_type";
    public static final String KEY_SCREEN_AREA_ROTATION = "screen_area_rotation";

    /**
     * 物理传感器状态
     */
    public static final String KEY_SENS = "sens";
    public static final String KEY_CAN_SHAKE = "can_shake";
    public static final String KEY_COMPONENT_ID = "component_id";

}
