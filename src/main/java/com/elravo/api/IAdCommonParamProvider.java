package com.elravo.api;

import java.util.Map;

/**
 * The host's common parameters, read by the engine by key or by method name.
 */
public interface IAdCommonParamProvider {
    Map<String, String> getAppCommonParams();

    enum AppCommonParamsMethod {
        GET_UC_USER_TAG,
        GET_AUTO_TEST_LOG_UPLOAD_SWITCH
    }

    enum AppCommonParamsKey {
        UC_USER_TAG,
        UC_USER_LEVEL
    }
}
