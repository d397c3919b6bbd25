package com.rennolia.cuttadon.api.entity.other;

/**
 * A reward (or interstitial) ad request: position, unit id, the book form it is for and whether it
 * only preloads (load type 1); the SDK's error is written back onto it.
 */
public class RewardAdParam {
    /** Load type of a preload: the ad is cached for a later show. */
    public static final int LOAD_TYPE_PRELOAD = 1;

    private String adPosition;
    private String codeId;
    private int form;
    private int loadType;
    private int errorCode;
    private String errorMsg;

    public RewardAdParam(String adPosition, String codeId) {
        this.adPosition = adPosition;
        this.codeId = codeId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getForm() {
        return form;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
