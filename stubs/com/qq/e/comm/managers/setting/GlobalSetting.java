// Stand-in for the GDT (Tencent ad network) SDK's global settings: keeps what the host sets.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings are only stored and read back; nothing in these classes acts on them.
 */
public class GlobalSetting {
    private static final Map<String, Boolean> privacyInfo = new HashMap<>();
    private static final Map<String, String> extraUserData = new HashMap<>();

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo.clear();
        if (info != null) privacyInfo.putAll(info);
    }

    public static Map<String, Boolean> getAgreeReadPrivacyInfo() {
        return privacyInfo;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData.clear();
        if (data != null) extraUserData.putAll(data);
    }

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }
}
