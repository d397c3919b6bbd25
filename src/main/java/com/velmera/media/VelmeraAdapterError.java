/*
 * An immutable code and message pair implementing VelmeraError. Shared constants cover common core
 * failures with codes from -1001 to -1009.
 */
package com.velmera.media;

/**
 * An error code and message, as adapters and core report them.
 */
public class VelmeraAdapterError implements VelmeraError {
    /**
     * These constants are single shared instances; both fields are final, so passing one to many
     * callbacks cannot change it.
     */
    public static final VelmeraAdapterError BAD_REQUEST = new VelmeraAdapterError(-1001, "bad request");
    public static final VelmeraAdapterError NOT_INITIALIZED = new VelmeraAdapterError(-1002, "sdk not initialized");
    public static final VelmeraAdapterError LOAD_TIMEOUT = new VelmeraAdapterError(-1003, "load timeout");
    public static final VelmeraAdapterError NO_FILL = new VelmeraAdapterError(-1004, "no fill");
    public static final VelmeraAdapterError LOAD_DESTROY = new VelmeraAdapterError(-1005, "ad destroyed during load");
    public static final VelmeraAdapterError BIDDING_DESTROY = new VelmeraAdapterError(-1006, "ad destroyed during bidding");
    public static final VelmeraAdapterError AD_NOT_READY = new VelmeraAdapterError(-1007, "ad not ready");
    public static final VelmeraAdapterError NO_CONNECTION = new VelmeraAdapterError(-1008, "no connection");
    public static final VelmeraAdapterError MISSING_ACTIVITY = new VelmeraAdapterError(-1009, "missing activity");

    private final int code;
    private final String message;

    public VelmeraAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The second int becomes the message as decimal text; for example, (3001, 42) gives code 3001
     * and message "42".
     */
    public VelmeraAdapterError(int code, int extra) {
        this(code, String.valueOf(extra));
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, BAD_REQUEST prints VelmeraAdapterError{code=-1001, message=bad request}.
        return "VelmeraAdapterError{code=" + code + ", message=" + message + "}";
    }
}
