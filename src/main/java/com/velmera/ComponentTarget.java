package com.velmera;

import android.content.ComponentName;

/**
 * The component a deep link is checked against while polling.
 */
public class ComponentTarget {
    private final ComponentName component;

    public ComponentTarget(ComponentName component) {
        this.component = component;
    }

    public boolean hasComponent() {
        return component != null;
    }
}
