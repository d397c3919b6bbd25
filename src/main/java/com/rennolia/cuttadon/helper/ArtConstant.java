package com.rennolia.cuttadon.helper;

/**
 * App-wide constants.
 */
public class ArtConstant {
    /** Restart kind asked for when an ad SDK fails at a slot flagged to restart on failure. */
    public static final int GDT_APPID_ERROR_RESTART = 1;
    /** Own-ad position of the author search results. */
    public static final String SELEF_AD_SDK_WYW_AUTHOR_SEARCH_RESULT = "self_ad_wyw_author_search_result";
}
