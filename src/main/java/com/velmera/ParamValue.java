package com.velmera;

/**
 * A request parameter that is sent as binary content (a file part).
 */
public interface ParamValue {
}
