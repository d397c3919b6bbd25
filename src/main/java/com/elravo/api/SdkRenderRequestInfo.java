package com.elravo.api;

/**
 * What the host asks of a template render.
 */
public class SdkRenderRequestInfo {
    public int width;
    public int height;
    public boolean darkMode;
}
