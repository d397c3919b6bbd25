package com.velmera;

import android.graphics.drawable.Drawable;

public class AdImageHolder {
    private Drawable icon;
    private LoadFrom owner;
    private String label;

    public AdImageHolder(Drawable icon, LoadFrom owner, String label) {
        this.icon = icon;
        this.owner = owner;
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public LoadFrom getOwner() {
        return owner;
    }

    public String getLabel() {
        return label;
    }
}
