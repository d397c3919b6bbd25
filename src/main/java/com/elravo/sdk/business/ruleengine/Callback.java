/*
 * Receives, as an untyped Object, the result of RuleEngineService's evaluateAsync overloads.
 */
package com.elravo.sdk.business.ruleengine;

public interface Callback {
    void onResult(Object result);
}
