/*
 * Holds string constants in nested final classes for phase event names, video event names and ad
 * parameter keys. None of these classes has state or methods, so every value is fixed at compile
 * time.
 */
package com.elravo.sdk.stats.session;

/**
 * Serves only as a namespace for the nested classes and declares no members of its own.
 */
public class SessionStatsKeys {

    /**
     * Each phase name is the matching video event name with a phase_ prefix; EVENT_OTHER has no
     * video counterpart.
     */
    public static final class PhaseEventNames {
        public static final String EVENT_OTHER = "event_other";
        public static final String PHASE_VIDEO_START = "phase_video_start";
        public static final String PHASE_VIDEO_END = "phase_video_end";
        public static final String PHASE_VIDEO_PAUSE = "phase_video_pause";
        public static final String PHASE_VIDEO_RESUME = "phase_video_resume";
    }

    /**
     * Plain event names; each one also appears inside a PHASE_ value with phase_ in front.
     */
    public static final class VideoEventNames {
        public static final String VIDEO_START_EVENT = "video_start";
        public static final String VIDEO_END_EVENT = "video_end";
        public static final String VIDEO_PAUSE_EVENT = "video_pause";
        public static final String VIDEO_RESUME_EVENT = "video_resume";
    }

    /**
     * As static final String literals these are compile-time constants copied into every class
     * that uses them, so a changed value takes effect there only after that class is recompiled.
     */
    public static final class AdParamKeys {

        public static final String ADN_ID = "adn_id";
        /**
         * Several constant names differ from their values, such as desc here, sdk_api_ver and
         * pid_cnt, so search for the value string when tracing a key in stored records.
         */
        public static final String DESCRIPTION = "desc";
        public static final String LEVEL_ID = "level_id";
        public static final String PLACEMENT_ID = "placement_id";
        public static final String PRIORITY = "priority";
        public static final String TITLE = "title";
        public static final String ADN_NODE_TYPE = "adn_node_type";
        public static final String SLOT_KEY = "slot_key";
        public static final String PRICE = "price";
        public static final String SESSION_ID = "session_id";
        public static final String CREATIVE_TYPE = "creative_type";
        public static final String RERANK_PRIORITY = "rerank_priority";
        public static final String BID_PRIORITY = "bid_priority";
        public static final String AD_TYPE = "ad_type";
        public static final String EXP_IDS = "exp_ids";
        public static final String MEDIATION_SERVER_IP = "mediation_server_ip";
        public static final String APP_KEY = "app_key";
        public static final String RTA_TYPE = "rta_type";
        public static final String SEARCH_ID = "search_id";
        public static final String ADN_BID_TYPE = "adn_bid_type";
        public static final String TRAFFIC_IDS = "traffic_ids";
        public static final String PRICE_AND_AD = "price_and_ad";
        public static final String SDK_API_VERSION = "sdk_api_ver";
        public static final String SDK_DMP_LABEL = "sdk_dmp_label";
        /**
         * The three KV_PAIRS constants are distinct keys: kv_pairs, mediation_kv_pairs and
         * realtime_kv_pairs.
         */
        public static final String KV_PAIRS = "kv_pairs";
        public static final String MEDIATION_KV_PAIRS = "mediation_kv_pairs";
        public static final String REALTIME_KV_PAIRS = "realtime_kv_pairs";
        public static final String ADN_APP_KEY = "adn_app_key";
        public static final String PID_COUNT = "pid_cnt";
        /**
         * The four insurance_load keys share a prefix but write separate entries.
         */
        public static final String INSURANCE_LOAD = "insurance_load";
        public static final String INSURANCE_LOAD_TYPE = "insurance_load_type";
        public static final String INSURANCE_LOAD_RATE = "insurance_load_rate";
        public static final String INSURANCE_LOAD_INDEX = "insurance_load_index";
        public static final String AD_FORBIDDEN = "ad_forbidden";
        public static final String APP_SCENE = "app_scene";
        public static final String SCALE_TYPE = "scale_type";
        public static final String AD_PROCESS = "ad_process";
        public static final String AD_PROCESS_OUTER = "ad_process_outer";
        public static final String DOWNGRADE_TYPES = "downgrade_types";
        public static final String APP_SCENE_NAME = "app_scene_name";
        public static final String HC_STYLE_ID = "hc_style_id";
        public static final String CH_EXECUTE_FINISH = "ch_execute_finish";
        public static final String CH_REQ_POS = "ch_req_pos";
        public static final String ADN_REQUEST_ID = "adn_request_id";
        public static final String AD_AUTO_TEST_ID = "ad_auto_test_id";
        public static final String BID_INFO_ADV_INFO = "bid_info_adv_info";

        public static final String COMPONENT = "component";
        public static final String RESULT = "result";
        public static final String BLOCK_TYPE = "block_type";
        public static final String BID_INFO = "bid_info";
        public static final String S_P_DISCT = "s_p_disct";
        public static final String A_P_DISCT = "a_p_disct";
        public static final String FLOOR_PRICE = "floor_price";

        public static final String MAX_CACHE_NUM = "max_cache_num";
        public static final String SUPPORT_RERANK_CACHE = "support_rerank_cache";

        /**
         * ad_search_id is a separate key from the search_id of SEARCH_ID.
         */
        public static final String AD_SEARCH_ID = "ad_search_id";

        public static final String MEDIA_OPT = "media_opt";
        public static final String SOURCE = "source";
        /**
         * APP_ID and APPID are different keys, app_id and appid, and write separate entries.
         */
        public static final String APP_ID = "app_id";
        public static final String APPID = "appid";

        /**
         * Has the same value as AD_TYPE, so either constant writes the same ad_type entry.
         */
        public static final String AD_TYPE_ALT = "ad_type";

        public static final String USE_DYNAMIC_PRIORITY = "use_dynamic_priority";
        /**
         * floor_price_from is a separate key from the floor_price of FLOOR_PRICE.
         */
        public static final String FLOOR_PRICE_FROM = "floor_price_from";

        /**
         * rerank_cache differs from support_rerank_cache, and the three rerank_ keys here are
         * separate entries.
         */
        public static final String RERANK_CACHE = "rerank_cache";
        public static final String RERANK_FROM = "rerank_from";
        public static final String RERANK_SUB_FROM = "rerank_sub_from";

        public static final String AD_ACCOUNT_ID = "ad_account_id";

        /**
         * These are three numbered keys, ad_ind1 to ad_ind3.
         */
        public static final String AD_IND1 = "ad_ind1";
        public static final String AD_IND2 = "ad_ind2";
        public static final String AD_IND3 = "ad_ind3";

        public static final String LEVEL_TYPE = "level_type";
        /**
         * dynamic_priority and the use_dynamic_priority of USE_DYNAMIC_PRIORITY are different
         * keys.
         */
        public static final String DYNAMIC_PRIORITY = "dynamic_priority";
        public static final String TSL_SCORE = "tsl_score";
        public static final String TSL_LAMBDA = "tsl_lambda";
        public static final String TSL_BN = "tsl_bn";

    }

}
