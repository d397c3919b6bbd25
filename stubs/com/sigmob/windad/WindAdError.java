// Stand-in for the Sigmob (WindAds ad network) SDK's error.
package com.sigmob.windad;

public class WindAdError {
    public static final WindAdError ERROR_NO_AD = new WindAdError(200000, "no ad for placement");
    public static final WindAdError ERROR_NOT_READY = new WindAdError(600100, "ad not ready");
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
