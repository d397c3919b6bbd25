package com.rennolia.cuttadon.api.entity.config;

/**
 * A reader colour theme as stored JSON: its key ("night" for the night theme) and its panel,
 * text and footer colours.
 */
public class JsonColorStyle {

    private String key;
    private int panelBgColor;
    private int textColor;
    private int footerColor;

    public String getKey() {
        return key;
    }

    public int getPanelBgColor() {
        return panelBgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFooterColor() {
        return footerColor;
    }
}
