/*
 * Reports a broken SDK invariant: as an AssertionError when SDK debugging is on, otherwise only as
 * a log line.
 */
package com.elravo.sdk.util;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.logger.util.RunLog;

public class SdkAssert {
    /** Throws in a debug SDK, logs otherwise. */
    public static void fail(String message) {
        if (SdkDebugEnvoy.getInstance().isDebugEnable()) {
            throw new AssertionError(message);
        }
        RunLog.e("Noah-Assert", message);
    }
}
