package com.velmera;

/**
 * Where a platform's ad object keeps its material: the path to the material object ("/" between
 * levels, "[0]" for a list's first item) and the seven comma-separated field paths read from it.
 */
public class MaterialLocator {
    private final String path;
    private final String fieldConfig;

    public MaterialLocator(String path, String fieldConfig) {
        this.path = path;
        this.fieldConfig = fieldConfig;
    }

    public String getPath() {
        return path;
    }

    public String getFieldConfig() {
        return fieldConfig;
    }
}
