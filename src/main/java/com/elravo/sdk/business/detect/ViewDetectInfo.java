package com.elravo.sdk.business.detect;

/**
 * What a check of a splash's ad view found: its size and how much of it is visible.
 */
public class ViewDetectInfo {
}
