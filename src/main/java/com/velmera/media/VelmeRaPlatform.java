package com.velmera.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad platforms. Each constant's name is its label, and the label is the prefix of its adapter
 * class com.velmera.platform.adapters.&lt;Label&gt;PlatformAdapter.
 */
public enum VelmeRaPlatform {
    AMPS, CSJ, GDT, HuiChuan, KS, LM, MS, Sigmob, TaKu, UBX, Other;

    public String getLabel() {
        return name();
    }

    /**
     * Unknown or null labels give Other.
     */
    public static VelmeRaPlatform getByLabel(String label) {
        for (VelmeRaPlatform p : values()) {
            if (p.getLabel().equals(label)) {
                return p;
            }
        }
        return Other;
    }

    public static List<String> getPlatformLabel(VelmeRaPlatform[] platforms) {
        List<String> labels = new ArrayList<>();
        for (VelmeRaPlatform p : platforms) {
            labels.add(p.getLabel());
        }
        return labels;
    }
}
