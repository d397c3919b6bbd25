/*
 * Declares an empty public class with no fields or methods.
 */
package com.velmera.platform.adapters.amps;

public class AMPSNativeAdapter$1_$$ExternalSynthetic0 {
}
