/*
 * Reads the host or scheme from a URL string with Android's Uri parser, and returns null for a
 * null URL.
 */
package com.elravo.adn.base.utils;

import android.net.Uri;

public class UrlHelper {
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static String getScheme(String url) {
        return url == null ? null : Uri.parse(url).getScheme();
    }
}
