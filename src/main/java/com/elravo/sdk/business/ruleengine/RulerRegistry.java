/*
 * Lazily creates and caches one ruler per known rule name, then runs evaluations through it,
 * timing and logging each call. getRuler maps five fixed names to ruler classes and stores each
 * new instance. It hides rulers whose isEnabled is false. Both evaluate methods pass the call to
 * the ruler's ad or slot form and turn a missing ruler into -501.
 */
package com.elravo.sdk.business.ruleengine;

import android.util.Log;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class RulerRegistry {
    /**
     * Unknown names are never stored, so they go through the switch again on every lookup.
     */
    private final ConcurrentHashMap<String, BusinessRuler> rulers = new ConcurrentHashMap<>();

    private static final class InstanceHolder {
        private static final RulerRegistry INSTANCE = new RulerRegistry();
    }

    public static RulerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The final log reads the adapter's network id, so adnAdapter must be non-null even when no
     * ruler is found.
     */
    public RuleResult evaluateRule(String ruleName, AdnAdapter adnAdapter, Object... otherArgs) {
        long start = System.currentTimeMillis();
        BusinessRuler ruler = getRuler(ruleName);
        long cost;
        RuleResult result = new RuleResult();
        // getRuler returns null for a disabled ruler as well, so that case also gives -501 here.
        if (ruler == null) {
            result.setError(-501, null);
        } else if (ruler.isEnabled()) {
            result = ruler.evaluateAdRule(adnAdapter, otherArgs);
        } else {
            result.setError(-404, "");
        }
        cost = System.currentTimeMillis() - start;
        Log.i("BusinessRuler", String.format("evaluateRule:%s,adn_id:%d,result:%s, cost:%d ms", ruleName, adnAdapter.getAdnInfo().getAdnId(), result.describe(), cost));

        return result;
    }

    public RuleResult evaluateRuleByName(String ruleName, String slotKey, Object... otherArgs) {
        long start = System.currentTimeMillis();
        BusinessRuler ruler = getRuler(ruleName);
        long cost;
        RuleResult result = new RuleResult();
        if (ruler == null) {
            result.setError(-501, null);
        } else if (ruler.isEnabled()) {
            result = ruler.evaluateByName(slotKey, otherArgs);
        } else {
            result.setError(-404, "");
        }
        cost = System.currentTimeMillis() - start;
        Log.i("BusinessRuler", String.format("evaluateRule:%s,result:%s, cost:%d ms", ruleName, result.describe(), cost));

        return result;
    }

    public BusinessRuler getRuler(String ruleName) {
        // ruleName must be non-null, because ConcurrentHashMap.containsKey throws
        // NullPointerException on a null key.
        if (!rulers.containsKey(ruleName)) {
            BusinessRuler ruler = null;
            switch (ruleName) {
                case ModifyPriceAndPriorityRuler.MODEL_NAME:
                    ruler = new ModifyPriceAndPriorityRuler();
                    break;
                case "list_ad_sort_add_model":
                    ruler = new ListAdSortAddRuler();
                    break;
                case "floor_price_model":
                    ruler = new FloorPriceRuler();
                    break;
                case "hc_second_price_return_model":
                    ruler = new HcSecondPriceReturnRuler();
                    break;
                case "list_ad_sort_model":
                    ruler = new ListAdSortRuler();
                    break;
                default:
                    break;
            }
            if (ruler != null) {
                rulers.put(ruleName, ruler);
            }
        }
        BusinessRuler ruler = rulers.get(ruleName);
        // Checked on every lookup, so a ruler whose isEnabled result changes is hidden or shown
        // again without being rebuilt.
        if (ruler != null && !ruler.isEnabled()) {
            Log.i("BusinessRuler", "getRuler switch close," + ruleName);
            return null;
        }
        return ruler;
    }
}
