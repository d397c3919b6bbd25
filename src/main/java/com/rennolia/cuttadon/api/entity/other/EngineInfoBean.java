package com.rennolia.cuttadon.api.entity.other;

/**
 * A text-to-speech engine that can be installed: its label and package name.
 */
public class EngineInfoBean {

    private String label;
    private String name;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
