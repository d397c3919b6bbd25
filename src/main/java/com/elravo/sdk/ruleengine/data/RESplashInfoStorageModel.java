package com.elravo.sdk.ruleengine.data;

import java.util.List;

/**
 * What the splash value rule keeps per slot (file noah_ads/rule_engine/splash_v/&lt;slot&gt;):
 * requests with their fill, and shows with their eCPM, newest first.
 */
public class RESplashInfoStorageModel {
    public long lastReqTime;
    public List<InnerFillInfo> fillInfoList;
    public List<InnerShowInfo> showInfoList;

    public static class InnerFillInfo {
        public long requestTime;
        public String sessionId;
        public boolean fill;
    }

    public static class InnerShowInfo {
        public long showTime;
        public double ecpm;
    }
}
