package com.velmera;

/**
 * Error codes and status constants for the ad SDK.
 */
public class StatusCodes {
	
	// Error codes
	/** Unknown error */
	public static final int ERROR_UNKNOWN = 3000;
	/** No advertisement available */
	public static final int ERROR_NO_FILL = 3001;
	/** Failed to load advertisement */
	public static final int ERROR_LOAD_FAILED = 3002;
	/** Configuration error */
	public static final int ERROR_CONFIG = 3003;
	/** Parse error */
	public static final int ERROR_PARSE = 3004;
	/** Rendering error */
	public static final int ERROR_RENDER = 3005;
	/** Not initialized */
	public static final int ERROR_NOT_INITIALIZED = 3006;
	/** Invalid request */
	public static final int ERROR_INVALID_REQUEST = 3007;
	/** Network error */
	public static final int ERROR_NETWORK = 3008;
	/** Timeout error */
	public static final int ERROR_TIMEOUT = 3009;
	/** Timeout error */
	public static final int ERROR_TIMEOUT_ALT = 3009;
	
	// Status codes (state-related) - use 3100+ range
	/** Advertisement is being loaded */
	public static final int STATUS_PENDING = 3100;
	/** Advertisement is active */
	public static final int STATUS_ACTIVE = 3200;
	
	// Event codes - use 4000+ range
	/** Advertisement shown */
	public static final int EVENT_SHOW = 4000;
	/** Advertisement clicked */
	public static final int EVENT_CLICK = 4001;
	
	// Reward video specific event codes
	/** Reward granted */
	public static final int EVENT_REWARD = 5001;
	/** Video closed */
	public static final int EVENT_CLOSE = 5002;
	/** Video completed */
	public static final int EVENT_COMPLETE = 6001;
}
