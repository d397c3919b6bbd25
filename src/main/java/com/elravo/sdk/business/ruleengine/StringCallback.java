/*
 * Receives one String message; RuleEngineService.getConfigManager returns this type.
 */
package com.elravo.sdk.business.ruleengine;

public interface StringCallback {
    void onMessage(String message);
}
