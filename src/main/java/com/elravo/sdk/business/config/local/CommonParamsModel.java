/*
 * Gathers the device, app and SDK parameters that are attached to server requests and serves them
 * by key from an in-memory map. The constructor opens a named SharedPreferences file and fills the
 * map with values known up front. getParam then tries, in order, the map or a lazily computed
 * value, a persisted preference, and a live fallback from the engine's config; it caches the first
 * two sources in the map. getAllParams runs getParam over the fixed CommonParamKeys list, so its
 * result holds an entry for each listed key. Every public method except getUtdid is synchronized
 * on the instance, guarding the shared map and preference editor.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.elravo.baseutil.AbiUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.TimeHelper;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.external.utdid.ut.device.UTDevice;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.util.UserAgentHelper;
import com.elravo.sdk.util.AppInfoUtils;
import com.elravo.sdk.util.DebugUtil;
import com.elravo.sdk.util.MemoryUtil;
import com.elravo.sdk.util.NetworkUtil;
import com.elravo.sdk.util.UserNameUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommonParamsModel {
    /**
     * Only these keys appear in getAllParams. UA, WEB_UA, TRC_ENABLE, SCR_WIDTH, SCR_HEIGHT and
     * GMT_TIMEZONE can still be read through getParam but are left out of the bulk map.
     */
    private static final String[] CommonParamKeys = {ParamKeys.PLATFORM, ParamKeys.BRAND, ParamKeys.MODEL, ParamKeys.ROM, ParamKeys.IMEI,
            ParamKeys.ISP, ParamKeys.MEM, ParamKeys.RESOLUTION, ParamKeys.APP_COMMON_PARAMS,
            ParamKeys.CPU, ParamKeys.CPU_BITS, ParamKeys.MCC_MNC, ParamKeys.MAC, ParamKeys.LANGUAGE, ParamKeys.NET,
            ParamKeys.GAID, ParamKeys.API_LEVEL, ParamKeys.ANDROID_ID, ParamKeys.PKG_NAME, ParamKeys.PKG_VN,
            ParamKeys.PKG_VC, ParamKeys.SDK_VERSION_NAME, ParamKeys.SDK_VC, ParamKeys.SDK_SHELL_VN, ParamKeys.SDK_SHELL_VC,
            ParamKeys.UTDID, ParamKeys.ALI_UTDID, ParamKeys.IP, ParamKeys.OAID, ParamKeys.OAID2, ParamKeys.USER_ID,
            ParamKeys.ORI_UTDID, ParamKeys.ISUNAME, ParamKeys.TEST_MODE, ParamKeys.SN,};

    private static final String TAG = "CommonParamsModel";
    private Context mContext;
    /**
     * Holds resolved values keyed by ParamKeys names. A key stored here with an empty or null
     * value is not returned; getParam falls through to the preferences and then the fallback.
     */
    private Map<String, String> commonParams;
    /**
     * Memo for getUtdid; only a non-empty value short-circuits later calls, so an empty result
     * makes the next call retry every source.
     */
    private String utdidCache;
    private SharedPreferences prefs;
    /**
     * A single editor lives as long as the instance: putPreference only stages values, and nothing
     * is stored until commitPreferences.
     */
    private SharedPreferences.Editor prefsEditor;
    private AdEngine engineConfig;

    /**
     * prefs must be assigned before initCommonParams runs, because that method reads TEST_MODE
     * through getPersistedParam.
     */
    public CommonParamsModel(AdEngine config, Context ctx, String preferenceName) {
        engineConfig = config;
        mContext = ctx;
        prefs = SharedPreferencesUtils.getSharedPreferences(mContext, preferenceName);
        prefsEditor = prefs.edit();
        initCommonParams();
    }

    private void initCommonParams() {
        long time = SystemClock.uptimeMillis();
        commonParams = new HashMap<>();
        commonParams.put(ParamKeys.PLATFORM, "android");
        commonParams.put(ParamKeys.BRAND, android.os.Build.BRAND);
        commonParams.put(ParamKeys.MODEL, android.os.Build.MODEL);
        commonParams.put(ParamKeys.ROM, android.os.Build.VERSION.RELEASE);
        commonParams.put(ParamKeys.CPU, android.os.Build.CPU_ABI);
        commonParams.put(ParamKeys.CPU_BITS, AbiUtil.getAbiBits(mContext));
        commonParams.put(ParamKeys.LANGUAGE, Locale.getDefault().getLanguage());
        // TRC_ENABLE always starts as "false" and changes only through setParam.
        commonParams.put(ParamKeys.TRC_ENABLE, String.valueOf(false));
        commonParams.put(ParamKeys.PKG_NAME, mContext.getPackageName());
        commonParams.put(ParamKeys.SDK_VERSION_NAME, "12.0.4002");
        commonParams.put(ParamKeys.SDK_VC, String.valueOf(120));
        commonParams.put(ParamKeys.SDK_SHELL_VN, AppInfoUtils.getShellVersionName());
        commonParams.put(ParamKeys.SDK_SHELL_VC, String.valueOf(AppInfoUtils.getShellVersionCode()));
        commonParams.put(ParamKeys.UA, UserAgentHelper.getUserAgent());
        // Uses the engine's UA override when it is non-empty; otherwise falls back to the same
        // user agent as UA.
        commonParams.put(ParamKeys.WEB_UA, !TextUtils.isEmpty(AdEngine.getInstance().getUaForUCLINK()) ? AdEngine.getInstance().getUaForUCLINK() : UserAgentHelper.getUserAgent());
        // These are captured once here. If they are empty now, getParam later reaches
        // getFallbackParam, which reads them live from the sdk config.
        commonParams.put(ParamKeys.OAID, engineConfig.getSdkConfig().getOaid());
        commonParams.put(ParamKeys.OAID2, engineConfig.getSdkConfig().getOaid2());
        commonParams.put(ParamKeys.ORI_UTDID, engineConfig.getSdkConfig().getUtdid());
        // Stored as JSON text. When the engine returns null the key is left out of the map, and
        // getParam ends at the fallback, which returns "".
        Map<String, String> appCommonParams = AdEngine.getInstance().getAppCommonParams();
        if (appCommonParams != null) {
            JSONObject appCommonJo = new JSONObject(appCommonParams);
            commonParams.put(ParamKeys.APP_COMMON_PARAMS, appCommonJo.toString());
        }
        // A value is always stored, either the persisted one or "0", so getParam returns this
        // startup value and never sees later changes to the preference unless setParam is called.
        String testMode = getPersistedParam(ParamKeys.TEST_MODE);
        if (StringUtils.isEmpty(testMode)) {
            testMode = "0";
        }
        commonParams.put(ParamKeys.TEST_MODE, testMode);
        Log.i("RemoteNoahSdk", "sdk common params finish: " + (SystemClock.uptimeMillis() - time));
    }

    /**
     * Resolves the value in this order: memo, external config, cache file, and finally the device
     * lookup. For example, if the config and the file are both empty and the lookup returns "abc",
     * then "abc" is written to the file and returned, and later calls return the memo.
     */
    public String getUtdid() {
        if (StringUtils.isNotEmpty(utdidCache)) {
            return utdidCache;
        } else {
            // 首先看考虑外部传入的UTDID信息
            utdidCache = engineConfig.getSdkConfig().getUtdid();
            if (StringUtils.isNotEmpty(utdidCache)) {
                RunLog.d(TAG, "get utdid from external config: " + utdidCache);
                return utdidCache;
            }

            // 尝试从缓存中提取 utdid
            utdidCache = FileUtils.readFile(AdEngine.getCacheFilePath("utdidcache"));
            if (StringUtils.isNotEmpty(utdidCache)) {
                RunLog.d(TAG, "get utdid from persist: " + utdidCache);
                return utdidCache;
            }

            // 尝试从SDK提供的接口中获取 utdid
            try {
                // Any Throwable from the lookup is swallowed, so a failure falls through to the
                // empty check below.
                String utdidFromSDK = UTDevice.getUtdid(mContext);
                RunLog.d(TAG, "get utdid from sdk: " + utdidFromSDK);
                // utdidCache holds whatever the file read returned, so the file is rewritten only
                // when the looked-up value differs from it.
                if (!TextUtils.equals(utdidCache, utdidFromSDK)) {
                    utdidCache = utdidFromSDK;
                    FileUtils.writeFile(AdEngine.getCacheFilePath("utdidcache"), utdidCache, false);
                    RunLog.d(TAG, "update utdid persist");
                }
            } catch (Throwable ignored) {
            }

            // An empty result throws in a debuggable app and only logs otherwise. Nothing is
            // memoized in that case, so every later call repeats all the lookups.
            if (TextUtils.isEmpty(utdidCache)) {
                if (DebugUtil.isDebuggable(engineConfig.getAppContext())) {
                    throw new RuntimeException("获取utdid失败");
                } else {
                    RunLog.d("getUtdid", "获取utdid失败");
                }
            }

            return utdidCache == null ? "" : utdidCache;
        }
    }

    /**
     * A new map is built on each call, so callers may change it without touching the cache; each
     * listed key goes through the full getParam lookup.
     */
    public synchronized Map<String, String> getAllParams() {
        Map<String, String> map = new HashMap<>();
        for (String key : CommonParamKeys) {
            String val = getParam(key);
            map.put(key, val);
        }
        return map;
    }

    /**
     * Example: for "imei", when the map has no entry, AppInfoUtils.getImei runs. If that is empty,
     * the "imei" preference is read, and a non-empty preference is copied into the map so later
     * calls stop there. Otherwise the fallback returns "" because IMEI has no case there.
     */
    public synchronized String getParam(String key) {
        String value = loadDerivedParam(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        // 对于使用 SharedPreferences 持久化的数据，进行 setParam
        value = getPersistedParam(key);
        if (StringUtils.isNotEmpty(value)) {
            setParam(key, value);
            return value;
        }
        return getFallbackParam(key);
    }

    /**
     * Changes are not visible through getPersistedParam until commitPreferences writes them.
     */
    public synchronized void putPreference(String key, String value) {
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
        }
    }

    public synchronized void commitPreferences() {
        if (prefsEditor != null) {
            prefsEditor.commit();
        }
    }

    /**
     * Overrides any value, derived ones included; storing "" makes getParam skip the map entry for
     * that key.
     */
    public synchronized void setParam(String key, String value) {
        commonParams.put(key, value);
    }

    /**
     * Last resort, and its result is never cached, so NET and IP are read again on each getParam
     * call unless a preference supplies them.
     */
    private synchronized String getFallbackParam(String key) {
        switch (key) {
            case ParamKeys.NET:
                return NetworkUtil.getNetworkType();
            case ParamKeys.IP:
                return engineConfig.getConfigManager().getString("client_ip", "");
            case ParamKeys.OAID:
                return engineConfig.getSdkConfig().getOaid();
            case ParamKeys.OAID2:
                return engineConfig.getSdkConfig().getOaid2();
            case ParamKeys.USER_ID:
                return engineConfig.getSdkConfig().getUserId();
            case ParamKeys.SN:
                return engineConfig.getSdkConfig().getSn();
            default:
                return "";
        }
    }

    /**
     * 可以即时获取的 param
     * 若不能即时获取，则需要去读取持久化数据
     */
    private synchronized String loadDerivedParam(String key) {
        // A key already in the map returns its stored value, even if that value is empty. The
        // listed keys are computed on first use and cached only when non-empty. Any other key
        // returns null, which sends getParam on to the preferences.
        String value = null;
        if (commonParams.containsKey(key)) {
            value = commonParams.get(key);
        } else if (ParamKeys.ISP.equals(key)) {
            value = AppInfoUtils.getIsp(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.ISP, value);
            }
        } else if (ParamKeys.IMEI.equals(key)) {
            value = AppInfoUtils.getImei(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.IMEI, value);
            }
        } else if (ParamKeys.RESOLUTION.equals(key)) {
            value = AppInfoUtils.getResolution(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.RESOLUTION, value);
            }
        } else if (ParamKeys.MCC_MNC.equals(key)) {
            value = AppInfoUtils.getMccMnc(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.MCC_MNC, value);
            }
        } else if (ParamKeys.MAC.equals(key)) {
            value = AppInfoUtils.getMac(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.MAC, value);
            }
        } else if (ParamKeys.GAID.equals(key)) {
            value = AppInfoUtils.getGaid(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.GAID, value);
            }
        } else if (ParamKeys.ANDROID_ID.equals(key)) {
            value = AppInfoUtils.getAndroidId();
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.ANDROID_ID, value);
            }
        } else if (ParamKeys.PKG_VN.equals(key)) {
            value = AppInfoUtils.getPackageVersionName(mContext);
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.PKG_VN, value);
            }
        } else if (ParamKeys.PKG_VC.equals(key)) {
            // String.valueOf of a number is never empty, so PKG_VC, API_LEVEL, SCR_WIDTH,
            // SCR_HEIGHT and MEM are cached on their first computation even when it is 0; for
            // example, a version code of 0 is stored as "0".
            value = String.valueOf(AppInfoUtils.getPackageVersionCode(mContext));
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.PKG_VC, value);
            }
        } else if (ParamKeys.API_LEVEL.equals(key)) {
            value = String.valueOf(AppInfoUtils.getApiLevel());
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.API_LEVEL, value);
            }
        } else if (ParamKeys.SCR_WIDTH.equals(key)) {
            value = String.valueOf(AppInfoUtils.getDeviceWidth(mContext));
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.SCR_WIDTH, value);
            }
        } else if (ParamKeys.SCR_HEIGHT.equals(key)) {
            value = String.valueOf(AppInfoUtils.getDeviceHeight(mContext));
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.SCR_HEIGHT, value);
            }
        } else if (ParamKeys.UTDID.equals(key)) {
            // UTDID and ALI_UTDID both come from getUtdid, so they always carry the same value.
            value = getUtdid();
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.UTDID, value);
            }
        } else if (ParamKeys.ALI_UTDID.equals(key)) {
            value = getUtdid();
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.ALI_UTDID, value);
            }
        } else if (ParamKeys.GMT_TIMEZONE.equals(key)) {
            value = TimeHelper.getTimeZoneByGMT();
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.GMT_TIMEZONE, value);
            }
        } else if (ParamKeys.ISUNAME.equals(key)) {
            value = UserNameUtil.getIsuname();
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.ISUNAME, value);
            }
        } else if (ParamKeys.MEM.equals(key)) {
            value = String.valueOf(MemoryUtil.getMemorySize());
            if (StringUtils.isNotEmpty(value)) {
                commonParams.put(ParamKeys.MEM, value);
            }
        }
        return value;
    }

    /**
     * 读取持久化的数据
     */
    private synchronized String getPersistedParam(String key) {
        // Returns "" when there is no preferences file or the key is absent, and never null unless
        // null was stored.
        String value = "";
        if (prefs != null) {
            value = prefs.getString(key, "");
        }
        return value;
    }

    // 支持获取的参数类型
    public static class ParamKeys {
        /**
         * These names serve both as map keys and as preference keys, and through getAllParams they
         * become top-level keys in ForceAdConfigFetcher's request body.
         */
        public static final String PLATFORM = "platform";
        public static final String ISP = "isp";

        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String ROM = "rom";
        public static final String IMEI = "imei";
        public static final String MEM = "mem";
        public static final String CPU = "cpu";
        public static final String RESOLUTION = "resolution";
        public static final String CPU_BITS = "cpu_bits";
        public static final String MCC_MNC = "mcc_mnc";
        public static final String MAC = "mac";
        public static final String LANGUAGE = "language";
        public static final String NET = "net";
        public static final String GAID = "gaid";
        public static final String TRC_ENABLE = "trc_enable";

        public static final String API_LEVEL = "api_level";
        public static final String ANDROID_ID = "android_id";
        public static final String PKG_NAME = "pkg_name";
        public static final String PKG_SVER = "pkg_sver";
        public static final String PKG_VN = "pkg_vn";
        public static final String PKG_VC = "pkg_vc";
        public static final String SDK_VERSION_NAME = "sdk_vn";
        public static final String SDK_VC = "sdk_vc";
        public static final String SDK_SHELL_VN = "sdk_shell_vn";
        public static final String SDK_SHELL_VC = "sdk_shell_vc";
        public static final String APP_COMMON_PARAMS = "app_common_params";

        public static final String UA = "ua";
        public static final String WEB_UA = "web_ua";
        public static final String IP = "ip";
        public static final String UTDID = "utdid";
        public static final String ALI_UTDID = "ali_utdid";
        public static final String GMT_TIMEZONE = "gmt_timezone";
        public static final String USER_ID = "user_id";
        public static final String OAID = "oaid";
        public static final String OAID2 = "oaid2";
        public static final String ORI_UTDID = "ori_utdid";
        public static final String TEST_MODE = "test_mode";
        public static final String SN = "sn";
        public static final String ISUNAME = "isuname";
        public static final String SCR_HEIGHT = "scr_height";
        public static final String SCR_WIDTH = "scr_width";
    }
}
