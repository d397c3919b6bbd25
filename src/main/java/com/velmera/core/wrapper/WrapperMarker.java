/*
 * Empty marker class in the wrapper package, declaring no members.
 */
package com.velmera.core.wrapper;

public class WrapperMarker {
}
