/*
 * Declares an empty public class with no fields or methods.
 */
package com.velmera.platform.adapters.ms;

public class MSInterstitialAdapter_$$ExternalSynthetic1 {}
