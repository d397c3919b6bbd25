/*
 * Keeps a few logging-related keys taken from the real-time config service's "global_config". Keys
 * in whitelistKeys are held in a memory cache backed by a file; every other key lives in a
 * SharedPreferences file. init first loads whitelisted keys into the cache, seeding the whitelist
 * once from a bundled asset, then starts a background refresh of all keys. get serves a value from
 * these stores with a default. fetchKeyAsync requests a single key and hands it to a callback.
 */
package com.elravo.sdk.business.config.server;

import android.content.Context;

import com.elravo.baseutil.AssetsUtils;
import com.elravo.baseutil.ConcurrentExecutor;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.config.IRealTimeConfigListener;
import com.elravo.sdk.config.RealTimeConfigManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RealtimeConfigModel {

    private static final String TAG = "RealtimeConfigModel";
    private static final String spName = "nh_sdk_rt_cfg_mdl";
    /**
     * Every key requested and persisted by updateAll; only those also listed in whitelistKeys go
     * to file storage and the cache.
     */
    private static final String[] allKeys = new String[]{
            "nhlog_excep_whitelist",
            "nhlog_excep_enable",
            "nhlog_excep_main_enable"};
    private static final String[] whitelistKeys = new String[]{"nhlog_excep_whitelist"};

    /**
     * 记录已写入的硬编码白名单对应的版本
     */
    private static final String whitelistHardcodeVersionKey = "excep_wl_hc_l"; // whitelist hardcode loaded

    private static volatile RealtimeConfigModel instance;

    /**
     * Holds only whitelisted keys. Saves made by updateAll and fetchKeyAsync write storage but do
     * not update it, so an already cached value stays until the process restarts.
     */
    private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    private List<String> whitelistKeyList = null;

    private static final String hardcodePath = "hardcode" + File.separator + "nhlog_excep_whitelist";

    /**
     * Double-checked locking on a volatile field creates one instance on first use.
     */
    public static RealtimeConfigModel getInstance() {
        if (instance == null) {
            synchronized (RealtimeConfigModel.class) {
                if (instance == null) {
                    instance = new RealtimeConfigModel();
                }
            }
        }
        return instance;
    }

    private RealtimeConfigModel() {
    }

    public void init() {
        loadAll();
        updateAll();
    }

    private void loadAll() {
        for (String key : allKeys) {
            // Non-whitelisted keys are skipped here, because get reads them from preferences on
            // each call.
            if (!isWhitelisted(key)) {
                continue;
            }
            loadKey(key, StringUtils.equals(key, "nhlog_excep_whitelist"));
        }
    }

    private void loadKey(String key, boolean whitelist) {
        //优先使用本地硬编码资源
        if (whitelist && !StringUtils.equals(readPref(whitelistHardcodeVersionKey), "12.0.4002")) {
            Context ctx = AdEngine.getApplicationContext();
            byte[] hardcodeBytes = AssetsUtils.readBytesFromAssetFile(ctx.getAssets(), hardcodePath);
            if (hardcodeBytes != null && hardcodeBytes.length > 0) { // 本地有硬编码数据
                String hardcodeValue = new String(hardcodeBytes);
                cache.put(key, hardcodeValue);
                if (saveValue(key, hardcodeValue)) {
                    savePref(whitelistHardcodeVersionKey, "12.0.4002");
                    RunLog.i(TAG, "load %s hardcode suc!!!", key);
                }
            }
        }
        // Falls back to the stored file when no asset value was put into the cache.
        if (!cache.containsKey(key)) {
            String file = FileUtils.readFile(AdEngine.getConfigFilePath(key));
            if (StringUtils.isNotEmpty(file)) {
                cache.put(key, file);
            }
        }
    }
    private boolean isWhitelisted(String key) {
        if (whitelistKeyList == null) {
            whitelistKeyList = Arrays.asList(whitelistKeys);
        }
        return whitelistKeyList.contains(key);
    }

    private boolean saveValue(String key, String value) {
        RunLog.d(TAG, "save key: %s, value: %s", key, value);
        if (isWhitelisted(key)) {
            return saveFile(key, value);
        } else {
            return savePref(key, value);
        }
    }

    private boolean savePref(String key, String value) {
        // commit writes synchronously and returns whether it succeeded, which loadKey relies on
        // before writing the marker.
        return SharedPreferencesUtils.getSharedPreferences(AdEngine.getApplicationContext(), spName).edit().putString(key, value).commit();
    }

    private boolean saveFile(String key, String value) {
        String filePath = AdEngine.getConfigFilePath(key);
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            // A missing parent directory is created first; if mkdirs fails, nothing is written and
            // false is returned.
            return dir.mkdirs() && FileUtils.writeFile(file, value, false, "utf-8");
        } else {
            return FileUtils.writeFile(file, value, false, "utf-8");
        }
    }

    public String get(String key, String defaultValue) {
        String ret;
        if (isWhitelisted(key)) {
            // An empty cache entry falls back to the file, and a non-empty file value is cached
            // for later calls.
            ret = cache.get(key);
            if (StringUtils.isEmpty(ret)) {
                ret = FileUtils.readFile(AdEngine.getConfigFilePath(key));
                if (StringUtils.isNotEmpty(ret)) {
                    cache.put(key, ret);
                }
            }
        } else {
            ret = readPref(key);
        }
        // Null and empty values both yield defaultValue.
        if (StringUtils.isEmpty(ret)) {
            ret = defaultValue;
        }
        return ret;
    }


    private String readPref(String key) {
        return SharedPreferencesUtils.getSharedPreferences(AdEngine.getApplicationContext(), spName).getString(key, null);
    }

    public interface ResultCallback {
        void onResult(boolean suc, String key, String value);
    }

    public void fetchKeyAsync(final String key, final ResultCallback callback) {
        ConcurrentExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs synchronously inside the executor task, so the listener runs on
                // that worker thread.
                RealTimeConfigManager.getInstance().requestUrlSync(AdEngine.getApplicationContext(), new IRealTimeConfigListener() {
                    @Override
                    public void onSuccess(String method, JSONObject responseData, long startRequestTimeMs, long endRequestTimeMs) {
                        String globalRet = extractGlobalConfig(responseData, key);
                        if (StringUtils.isNotEmpty(globalRet)) {
                            // The callback fires before the value is persisted; saving is handed
                            // off to ThreadManager, so the callback must not expect storage to be
                            // updated yet.
                            callback.onResult(true, key, globalRet);
                            final String globalRetFinal = globalRet;
                            ThreadManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveValue(key, globalRetFinal);
                                }
                            });
                        } else {
                            // A missing or empty value is reported as failure, with null or "" as
                            // the value.
                            callback.onResult(false, key, globalRet);
                        }
                    }

                    @Override
                    public void onFail(String method, int errorCode, String errorMsg, long startRequestTimeMs, long endRequestTimeMs) {
                        callback.onResult(false, key, null);
                    }
                }, null, null, key);
            }
        });
    }

    public void updateAll() {
        RunLog.i(TAG, "updateAll");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Requests all keys in one call; a response without "data" or "global_config" is
                // ignored.
                RealTimeConfigManager.getInstance().requestUrlSync(AdEngine.getApplicationContext(), new IRealTimeConfigListener() {
                    @Override
                    public void onSuccess(String method, JSONObject responseData, long startRequestTimeMs, long endRequestTimeMs) {
                        RunLog.i(TAG, "updateAll suc!!!");
                        if (responseData == null) {
                            return;
                        }
                        JSONObject data = responseData.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        JSONObject globalCfg = data.optJSONObject("global_config");
                        if (globalCfg == null) {
                            return;
                        }
                        for (String key : allKeys) {
                            Object o = globalCfg.opt(key);
                            if (o != null) {
                                // Non-string values are stored via toString; for example, a
                                // boolean true becomes "true".
                                String v = o.toString();
                                if (StringUtils.isNotEmpty(v)) {
                                    saveValue(key, v);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(String method, int errorCode, String errorMsg, long startRequestTimeMs, long endRequestTimeMs) {
                        RunLog.e(TAG, "updateAll fai!!!, code = %d, message = %s", errorCode, errorMsg);
                    }
                }, null, null, allKeys);
            }
        });
    }

    /**
     * Reads data.global_config[key] as a string and returns null if any level is missing;
     * optString with a null fallback keeps a missing key null.
     */
    private String extractGlobalConfig(final JSONObject responseData, final String key) {
        if (responseData != null) {
            JSONObject data = responseData.optJSONObject("data");
            if (data != null) {
                JSONObject globalCfg = data.optJSONObject("global_config");
                if (globalCfg != null) {
                    return globalCfg.optString(key, null);
                }
            }
        }
        return null;
    }
}
