package com.rennolia.cuttadon.api.entity.other;

/**
 * A text-to-speech engine that can be installed: its label.
 */
public class EngineInfoBean {

    private String label;

    public String getLabel() {
        return label;
    }
}
