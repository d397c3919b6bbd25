package com.rennolia.cuttadon.api.entity.other;

/**
 * An ad SDK's failure at a position and unit: code and message as the SDK gave them.
 */
public class SdkErrorBean {
    private final int code;
    private final String msg;
    private final String adPosition;
    private final String adUnitId;

    public SdkErrorBean(int code, String msg, String adPosition, String adUnitId) {
        this.code = code;
        this.msg = msg;
        this.adPosition = adPosition;
        this.adUnitId = adUnitId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
