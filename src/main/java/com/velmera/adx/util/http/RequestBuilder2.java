/*
 * Builds two JSON payloads for ad requests. One is the request body string, with app and device
 * objects nested under the request fields. The other is an array of those listed packages whose
 * version lookup returns a value. Device values come from the DeviceInfo singleton, and version
 * codes come from DeviceInfo2.
 */
package com.velmera.adx.util.http;

import android.content.Context;

import com.velmera.AdConstants;
import com.velmera.AdType;
import com.velmera.DeviceInfo2;
import com.velmera.adx.model.DeviceInfo;
import com.velmera.adx.util.LocationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the ADX ad request body (request, slot, app and device) and the installed-app list.
 */
public class RequestBuilder2 {

    /**
     * adType must be non-null because getCode is called on it. A JSONException from any put is
     * passed to the caller.
     */
    public static String buildRequestBody(Context context, String requestId, String adUnitId, AdType adType) throws JSONException {
        DeviceInfo d = DeviceInfo.getInstance();
        JSONObject app = new JSONObject()
                .put("package_name", context.getPackageName())
                .put("version_code", DeviceInfo2.getPackageVersionCode(context, context.getPackageName()));
        // org.json's put with a null value removes the key, so any device value that comes back
        // null is left out of the body rather than sent as null.
        JSONObject device = new JSONObject()
                .put("os_type", d.getOsType())
                .put("os_version", d.getOsVersion())
                .put("device_type", d.getDeviceType())
                .put("brand", d.getDeviceBrand())
                .put("manufacturer", d.getManufacturer())
                .put("model", d.getSystemModel())
                .put("language", d.getSystemLanguage())
                .put("android_id", d.getAndroidId(context))
                .put("oaid", d.getOaid())
                .put("user_agent", d.getUserAgent(context))
                .put("screen_width", d.getScreenWidthPx(context))
                .put("screen_height", d.getScreenHeightPx(context))
                .put("density", d.getScreenDensity(context))
                .put("orientation", d.getOrientation(context))
                .put("boot_mark", d.getBootMark())
                .put("update_mark", d.getUpdateMark())
                .put("client_time", d.getClientTime())
                .put("location", LocationHelper.getInstance(context).getLastLocationCoordinates());
        // The resulting shape is {request_id, ad_unit_id, ad_type, sdk_version, app:{...},
        // device:{...}}, returned as a compact string.
        return new JSONObject()
                .put("request_id", requestId)
                .put("ad_unit_id", adUnitId)
                .put("ad_type", adType.getCode())
                .put("sdk_version", AdConstants.SDK_VERSION)
                .put("app", app)
                .put("device", device)
                .toString();
    }

    /** The packages of the list that are installed, each with its version code. */
    public static JSONArray buildInstalledPackages(Context context, List<String> packageNames) {
        // packageNames must be non-null. Their order is kept, and duplicates are added twice.
        JSONArray apps = new JSONArray();
        for (String pkg : packageNames) {
            String version = DeviceInfo2.getPackageVersionCode(context, pkg);
            // A null version drops the package. For example, with ["a", "b"] and no version for
            // "b", the result is [{"package_name":"a","version_code":...}].
            if (version != null) {
                try {
                    // Only string values are put here, so the ignored JSONException is not
                    // expected in practice.
                    apps.put(new JSONObject().put("package_name", pkg).put("version_code", version));
                } catch (JSONException ignored) {
                }
            }
        }
        return apps;
    }
}
