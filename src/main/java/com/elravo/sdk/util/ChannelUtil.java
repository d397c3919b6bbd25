package com.elravo.sdk.util;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Map;

/**
 * The position in the host's channel (feed) a request fills, from the request's app params.
 */
public class ChannelUtil {

    /** app param "ch_req_pos", -1 when absent. */
    public static int getRequestPos(AdRequestTask task) {
        Map<String, String> params = task != null ? task.getRequestInfo().appParams : null;
        return params != null ? StringUtils.parseInt(params.get("ch_req_pos"), -1) : -1;
    }

    /** app param "ch_extra_pos" is "1": the feed has a fixed extra position before this one. */
    public static boolean hasExtraPos(AdRequestTask task) {
        Map<String, String> params = task != null ? task.getRequestInfo().appParams : null;
        return params != null && "1".equals(params.get("ch_extra_pos"));
    }
}
