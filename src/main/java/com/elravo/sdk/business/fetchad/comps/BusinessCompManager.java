/*
 * Singleton that lazily creates components by name, caches them and runs one. Each run goes
 * through lookup, then the enabled check, then process, and logs the outcome. Names other than the
 * three known ones yield a not-found result.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessCompManager {
    public static final String TAG = "BusinessCompManager";

    /**
     * Instances cached here are shared by every request handled through the singleton.
     */
    private final ConcurrentHashMap<String, BusinessComp> componentMap = new ConcurrentHashMap<>();

    public static BusinessCompManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final BusinessCompManager INSTANCE = new BusinessCompManager();
    }

    /**
     * The not-found and disabled cases build the result here with success false. Otherwise the
     * component's own result replaces it, so the code is whatever process set, or 0 if it set
     * none.
     */
    public BusinessResult handleBusiness(String compName, AdRequestTask context, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        BusinessComp businessComp = getComponent(compName, context);
        if (businessComp == null) {
            result.success = false;
            result.code = BusinessResult.CODE_NOT_FOUND;
        } else if (!businessComp.isEnabled(context)) {
            result.success = false;
            result.code = BusinessResult.CODE_NOT_ALLOWED;
        } else {
            result = businessComp.process(context, adnAdapters);
        }
        RunLog.i(TAG, String.format(Locale.getDefault(), "handleBusiness: %s, result:%s, code:%d", compName, result.success, result.code));
        return result;
    }

    /**
     * The context argument is not consulted; only the name selects the component. Unknown names
     * are never cached, so they are checked again on every call and return null.
     */
    public BusinessComp getComponent(String componentName, AdRequestTask context) {
        if (!componentMap.containsKey(componentName)) {
            BusinessComp comp = null;
            switch (componentName) {
                case XssListComp.NAME:
                    comp = new XssListComp();
                    break;
                case PriceAndPriorityComp.NAME:
                    comp = new PriceAndPriorityComp();
                    break;
                case RepeatPriceComp.NAME:
                    comp = new RepeatPriceComp();
                    break;
            }
            if (comp != null) {
                componentMap.put(componentName, comp);
            }
        }
        return componentMap.get(componentName);
    }
}
