/*
 * Immutable holder pairing a drawable with a LoadFrom value and a text label. All three are set
 * once in the constructor and are only read afterwards.
 */
package com.velmera;

import android.graphics.drawable.Drawable;

public class AdImageHolder {
    private Drawable icon;
    private LoadFrom loadFrom;
    private String label;

    public AdImageHolder(Drawable icon, LoadFrom loadFrom, String label) {
        this.icon = icon;
        this.loadFrom = loadFrom;
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public LoadFrom getLoadFrom() {
        return loadFrom;
    }

    public String getLabel() {
        return label;
    }
}
