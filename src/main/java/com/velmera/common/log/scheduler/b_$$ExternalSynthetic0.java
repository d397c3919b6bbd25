/*
 * Declares an empty public class with no fields or methods here.
 */
package com.velmera.common.log.scheduler;

public class b_$$ExternalSynthetic0 {}
