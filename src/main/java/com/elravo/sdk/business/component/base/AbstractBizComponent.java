/*
 * Base for business components: isAvailable reports every task as available unless a subclass
 * overrides it, while execute and compName are left to subclasses.
 */
package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

public abstract class AbstractBizComponent<T> implements BizComponent<T> {

    @Override
    public boolean isAvailable(AdRequestTask adRequestTask) {
        return true;
    }

    @Override
    public abstract void execute(AdRequestTask adRequestTask, JSONObject componentConfig, T t);

    @Override
    public abstract String compName();
}
