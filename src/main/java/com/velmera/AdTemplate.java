/*
 * Each template carries the server's template id string. getId(), getValue() and getTemplateId()
 * all return that same string, so any of them can be compared with the server value.
 */
package com.velmera;

/**
 * The ADX templates a server {@code template_id} selects.
 */
public enum AdTemplate {
    SPLASH_FULL_SCREEN_IMAGE("1001"),
    SPLASH_FULL_SCREEN_HALF("1002"),
    INTER_FULL_SCREEN("2001"),
    INTER_HALF_SCREEN("2002"),
    REWARD_SURPRISE_DIALOG("3001"),
    REWARD_SPEED_UP_DIALOG("3002");

    private final String id;

    AdTemplate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return id;
    }

    public String getTemplateId() {
        return id;
    }
}
