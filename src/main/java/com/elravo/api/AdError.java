/*
 * Carries an error code, a sub-code and a message, all final. Shared constants cover timeout, no
 * fill and not initialised. The shorter constructors default the code to unknown and the sub-code
 * to 0.
 */
package com.elravo.api;

/**
 * An error handed to the host's ad listeners and kept by the engine's request tasks.
 */
public class AdError {
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_TIMEOUT = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_NOT_INIT = 4;
    public static final int ERROR_CODE_INVALID_REQUEST = 5;

    /**
     * These are shared instances: NoahAd hands NO_FILL and NOT_INIT to listeners itself, so
     * callers may receive these same objects.
     */
    public static final AdError TIMEOUT = new AdError(ERROR_CODE_TIMEOUT, "timeout");
    public static final AdError NO_FILL = new AdError(ERROR_CODE_NO_FILL, "no fill");
    public static final AdError NOT_INIT = new AdError(ERROR_CODE_NOT_INIT, "sdk not initialized");

    private final int errorCode;
    private final int errorSubCode;
    private final String errorMessage;

    public AdError(String errorMessage) {
        this(ERROR_CODE_UNKNOWN, 0, errorMessage);
    }

    public AdError(int errorCode, String errorMessage) {
        this(errorCode, 0, errorMessage);
    }

    public AdError(int errorCode, int errorSubCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example: NO_FILL prints as AdError{3/0: no fill}.
        return "AdError{" + errorCode + "/" + errorSubCode + ": " + errorMessage + "}";
    }
}
