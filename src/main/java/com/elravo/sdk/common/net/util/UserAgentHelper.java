/*
 * Supplies the User-Agent string for requests. A non-empty value configured on AdEngine is used
 * when present. Otherwise it falls back to a browser-style default built once, at class
 * initialization, from the OS version, default locale, device model and build ID.
 */
package com.elravo.sdk.common.net.util;

import android.os.Build;
import android.text.TextUtils;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.util.DeviceUtil;

import java.util.Locale;

public class UserAgentHelper {

    private static String USER_AGENT_TEMPLATE = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.16 (KHTML, like Gecko) " +
            "Version/4.0 Mobile Safari/537.16";

    /**
     * Builds the text that fills the template's %s, for example "13; en-us; <model> Build/<id>".
     * The model and build ID are left out, along with their separators, when they are empty.
     */
    private static String buildDefaultUserAgent() {
        Locale loc = Locale.getDefault();
        StringBuilder result = new StringBuilder();
        String version = DeviceUtil.getOsVersion();
        if (version.length() > 0) {
            result.append(version);
        } else {
            // default to "1.0"
            result.append("1.0");
        }
        result.append("; ");
        String language = loc.getLanguage();
        if (language != null) {
            result.append(language.toLowerCase());
            String country = loc.getCountry();
            if (country != null) {
                result.append("-").append(country.toLowerCase());
            }
        } else {
            // default to "de-de"
            result.append("de-de");
        }
        String model = Build.MODEL;
        if (model.length() > 0) {
            result.append("; ");
            result.append(model);
        }
        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }

        return String.format(USER_AGENT_TEMPLATE, result);
    }

    /**
     * USER_AGENT_TEMPLATE is declared above this field, so static initialization assigns it before
     * buildDefaultUserAgent reads it.
     */
    private static String DEFAULT_USER_AGENT = buildDefaultUserAgent();

    public static String getDefaultUserAgent() {
        return DEFAULT_USER_AGENT;
    }

    /**
     * The config is read on each call, so a UA set after startup takes effect on the next request.
     */
    public static String getUserAgent() {
        // 如果设置了ua，直接使用该ua
        if (AdEngine.getConfig() != null && !TextUtils.isEmpty(AdEngine.getConfig().getUa())) {
            return AdEngine.getConfig().getUa();
        }
        return getDefaultUserAgent();
    }
}
