package com.velmera.sdk;

/**
 * The controller the host hands to VelmeraInitConfig; adapters read it as a VelmeraCustomController.
 */
public interface ICustomControl extends VelmeraCustomController {
}
