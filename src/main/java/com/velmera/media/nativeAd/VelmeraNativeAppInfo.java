/*
 * Read-only facts about an advertised app: its name, version, publisher, and its permission,
 * privacy and function links.
 */
package com.velmera.media.nativeAd;

public interface VelmeraNativeAppInfo {
    String getAppName();

    String getAppVersion();

    String getAppPermissonUrl();

    String getAppPrivacyUrl();

    String getFunctionUrl();

    String getPublisher();
}
