/*
 * Declares an empty public class with no members of its own.
 */
package com.velmera.adx.util;

public class ExternalSynthetic0 {
}
