/*
 * Passed as onComplete to the timed evaluateAsync overloads of RuleEngineService, and carries no
 * data.
 */
package com.elravo.sdk.business.ruleengine;

/**
 * 规则执行结束后触发的回调
 */
public interface CompletionCallback {
    void onComplete();
}
