/*
 * Reports one real-time config request's outcome under the caller's key, with its start and end
 * times.
 */
package com.elravo.sdk.config;

import org.json.JSONObject;

public interface IRealTimeConfigListener {
    void onSuccess(String key, JSONObject responseData, long startRequestTimeMs, long endRequestTimeMs);

    void onFail(String key, int errorCode, String errorMsg, long startRequestTimeMs, long endRequestTimeMs);
}
