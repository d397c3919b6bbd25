package com.elravo.sdk.business.render;

/**
 * Draws an ad in a template.
 */
public interface Renderer {
}
