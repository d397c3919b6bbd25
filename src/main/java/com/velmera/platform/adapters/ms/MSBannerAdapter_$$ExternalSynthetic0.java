/*
 * Declares an empty public class with no fields or methods.
 */
package com.velmera.platform.adapters.ms;

public class MSBannerAdapter_$$ExternalSynthetic0 {}
