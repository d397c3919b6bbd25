/*
 * Empty public class that declares no fields, methods or constructors.
 */
package com.velmera.platform.adapters.ms;

public class MSSplashAdapter_$$ExternalSynthetic1 {}
