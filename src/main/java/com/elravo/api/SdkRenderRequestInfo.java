package com.elravo.api;

/**
 * What the host asks of a template render.
 */
public class SdkRenderRequestInfo {
}
