package com.elravo.sdk.business.ruleengine;

/**
 * The rule engine's data store, as {@link DataProvider}.
 */
public interface RuleEngineDataProvider extends DataProvider {
}
