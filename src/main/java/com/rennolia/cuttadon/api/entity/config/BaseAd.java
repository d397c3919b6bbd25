package com.rennolia.cuttadon.api.entity.config;

import java.io.Serializable;

/**
 * One ad slot of the server's ad config: the platform that serves it ("bd", "lm", "self", "gdt",
 * "ks") and the style it is shown in.
 */
public class BaseAd implements Serializable {
    private String platform;
    private int style;

    public BaseAd(String platform, int style) {
        this.platform = platform;
        this.style = style;
    }

    public String getPlatform() {
        return platform;
    }

    public int getStyle() {
        return style;
    }
}
