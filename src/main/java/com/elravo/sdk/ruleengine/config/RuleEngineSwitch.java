/*
 * Holds the process-wide on/off flag for the rule engine, read from the "common_rule_enable" int
 * config, where only the value 1 means on. The flag is loaded at construction and by reload, and
 * is then kept current by a config observer that notifies registered listeners only when the value
 * actually flips.
 */
package com.elravo.sdk.ruleengine.config;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.service.NoahAdContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuleEngineSwitch {

    private static final class InstanceHolder {
        private static final RuleEngineSwitch instance = new RuleEngineSwitch();
    }

    public static RuleEngineSwitch getInstance() {
        return InstanceHolder.instance;
    }

    public interface OnChangeListener {
        void onEnableChanged(boolean oldValue, boolean newValue);
    }

    private List<OnChangeListener> listeners;

    private boolean isEnable;

    /**
     * The incoming value is stringified and parsed as an int with default 0. For example, "1"
     * turns the switch on, while "0", "true" or null turn it off. Listeners run before the field
     * is updated, so isEnable() called inside a callback still returns the old value.
     */
    private final AdConfigProvider.ConfigChangeObserver observer = new AdConfigProvider.ConfigChangeObserver("common_rule_enable") {
        @Override
        public void onConfigChanged(String key, Object newValue) {
            if ("common_rule_enable".equals(key)) {
                // The observer may run before the model has taken the new config, so the value
                // handed in is the one read.
                boolean newValue1 = StringUtils.parseInt(String.valueOf(newValue), 0) == 1;
                if (RuleEngineSwitch.this.isEnable != newValue1) { // 只有值变化时才通知
                    notifyChanged(RuleEngineSwitch.this.isEnable, newValue1);
                    RuleEngineSwitch.this.isEnable = newValue1;
                }
            }
        }
    };

    private AdConfigProvider observed;

    public RuleEngineSwitch() {
        listeners = new CopyOnWriteArrayList<>();
        reload();
    }

    /**
     * Reads the flag from the engine's config model and observes that model; an engine started
     * again with a new model calls this again.
     */
    public synchronized void reload() {
        // Re-reads the flag directly without notifying listeners, unlike the observer path.
        isEnable = loadEnableFlag();
        AdConfigProvider provider = NoahAdContext.getAdContext().getConfigProvider();
        // Registers only with a provider instance not yet observed, so repeated reloads against
        // the same provider do not add duplicate observers.
        if (provider != observed) {
            provider.registerObserver(observer);
            observed = provider;
        }
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    private boolean loadEnableFlag() {
        return NoahAdContext.getAdContext().getConfigProvider().getIntConfig("common_rule_enable", 0) == 1;
    }


    public void addListener(OnChangeListener listener) {
        // Duplicates are ignored. The CopyOnWriteArrayList lets notifyChanged iterate while
        // listeners are added or removed.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }


    private void notifyChanged(boolean oldValue, boolean newValue) {
        for (OnChangeListener listener : listeners) {
            listener.onEnableChanged(oldValue, newValue);
        }
    }


}
