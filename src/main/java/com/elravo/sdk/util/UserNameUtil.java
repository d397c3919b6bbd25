package com.elravo.sdk.util;

import com.elravo.sdk.business.engine.AdEngine;

public class UserNameUtil {
    /** The host's user name param "isuname", or "". */
    public static String getIsuname() {
        Object value = AdEngine.getAppCommonParam("isuname");
        return value != null ? String.valueOf(value) : "";
    }
}
