package com.velmera.sdk;

/**
 * The older name of the host's controller.
 */
public interface AdCustomController extends VelmeraCustomController {
}
