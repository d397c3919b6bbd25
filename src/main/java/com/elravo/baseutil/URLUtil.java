/*
 * Reads one query parameter from a URL string through android.net.Uri, giving null on empty input
 * or any parse failure.
 */
package com.elravo.baseutil;

import android.net.Uri;

public class URLUtil {
    /** The value of the query parameter, or null. */
    public static String getParamFromUrl(String url, String name) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }
}
