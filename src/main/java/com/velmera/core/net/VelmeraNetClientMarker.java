/*
 * Empty marker class in the network package, declaring no members.
 */
package com.velmera.core.net;

public class VelmeraNetClientMarker {
}
