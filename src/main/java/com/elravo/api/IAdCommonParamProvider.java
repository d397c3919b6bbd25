package com.elravo.api;

import java.util.Map;

/**
 * The host's common parameters, read by the engine by key or by method name.
 */
public interface IAdCommonParamProvider {
    Map<String, String> getAppCommonParams();

    /** Answers one of {@link AppCommonParamsMethod} by its name; null when the host has no answer. */
    default Object invokeMethod(String methodName) {
        return null;
    }

    enum AppCommonParamsMethod {
        GET_UC_USER_TAG,
        GET_AUTO_TEST_LOG_UPLOAD_SWITCH
    }

    enum AppCommonParamsKey {
        UC_USER_TAG,
        UC_USER_LEVEL
    }
}
