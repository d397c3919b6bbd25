/*
 * Holds the SDK's remote configuration as a lazily built singleton. init first restores the last
 * saved config, stored in preferences as AES-encrypted JSON, then starts a network fetch. A
 * successful fetch replaces the config, saves it again, and applies its settings: installed-app
 * report, risk check, report filter, HTTP pool size, debug logging and the mini-program handler.
 * getConfig creates an empty model when none is loaded, so callers such as AdLoader read that
 * model's defaults until a config arrives.
 */
package com.velmera.adx.core;

import android.text.TextUtils;

import com.velmera.AesCipher;
import com.velmera.ResultCallback;
import com.velmera.SpUtils;
import com.velmera.WxMiniProgramHandler;
import com.velmera.adx.core.risk.RiskReporter;
import com.velmera.adx.model.config.LIMOConfigResponseModel;
import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.adx.util.http.HttpManager;
import com.velmera.adx.util.http.RequestBuilder2;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.media.model.BaseBean;
import com.velmera.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkConfigManager {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile SdkConfigManager instance;

    private SdkConfigManager() {
    }

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Written by loadCachedConfig, by fetch success, or lazily by getConfig.
     */
    private LIMOConfigResponseModel config;

    public LIMOConfigResponseModel getConfig() {
        // A later fetch replaces this placeholder with the server's model.
        if (config == null) {
            config = new LIMOConfigResponseModel();
        }
        return config;
    }

    /**
     * The cached config is loaded first, so fetchConfig can use a configURL saved from an earlier
     * session. WxMiniProgramHandler is initialised after that load and again after each successful
     * fetch.
     */
    public void init() {
        loadCachedConfig();
        WxMiniProgramHandler.getInstance().init(ContextHolder.getGlobalAppContext());
        fetchConfig();
    }

    public void fetchConfig() {
        // The built-in URL is used unless the current config names another; for example, a
        // configURL saved by an earlier fetch redirects this request.
        String configBaseUrl = AdxApi.configUrl;
        if (!StringUtil.isEmpty(getConfig().getConfigURL())) {
            configBaseUrl = getConfig().getConfigURL();
        }

        Map<String, String> map = new HashMap<>();
        // Needs the SDK's init config to be set already, since getAxInitConfig is dereferenced
        // here.
        map.put("appId", AxAdSdk.getInstance().getAxInitConfig().getAppId());

        VelmeraNetClient.requestLimoConfig(configBaseUrl, map,
                new ResultCallback<BaseBean<LIMOConfigResponseModel>>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        //config load failed
                    }

                    @Override
                    public void onSuccess(BaseBean<LIMOConfigResponseModel> responseBean) {
                        try {
                            // Only code 200 with data replaces the config; any other reply keeps
                            // the current one.
                            if (responseBean != null && responseBean.getCode() == 200 && responseBean.getData() != null) {
                                LogUtil2.info("config load success");
                                config = responseBean.getData();
                                // This encrypted JSON is what loadCachedConfig reads back at the
                                // next init.
                                SpUtils.putString("spCacheConfigureFileKey", AesCipher.encrypt(GsonUtils.toJson(config), "YOUR_AES_KEY"));

                                // These steps run in order inside one try, so an exception in one
                                // skips the rest, although config and its saved copy are already
                                // updated.
                                reportInstalledApps();

                                startRiskReport();

                                applyNoReportFormat();

                                applyThreadPoolSize();

                                enableDebug();

                                WxMiniProgramHandler.getInstance().init(ContextHolder.getGlobalAppContext());
                            }
                        } catch (Exception e) {
                            LogUtil2.error(e);
                        }
                    }

                });

    }

    private void loadCachedConfig() {
        // An empty stored value means no saved config, and a blank decrypt result also leaves
        // config untouched.
        String configInfo = SpUtils.getString("spCacheConfigureFileKey", "");
        if (!TextUtils.isEmpty(configInfo)) {
            String configJson = AesCipher.decrypt(configInfo, "YOUR_AES_KEY");
            if (!StringUtil.isEmpty(configJson)) {
                config = GsonUtils.fromJson(configJson, LIMOConfigResponseModel.class);
            }
        }
    }

    private void enableDebug() {
        // Only turns logging on; a config with debug false never turns it off.
        if (getConfig().isDebug()) {
            LogUtil2.getInstance().setEnabled(true);
        }
    }

    private void applyNoReportFormat() {
        // An empty value leaves the current forbidden ids in place.
        if (!StringUtil.isEmpty(getConfig().getNoReportFormat())) {
            AdxReportUtils.setForbiddenIds(getConfig().getNoReportFormat());
        }
    }

    private void startRiskReport() {
        if (!getConfig().isReportRisk()) return;

        // When the config asks for risk reporting, all five checks are enabled and the resulting
        // object goes to reportConfig.
        new RiskReporter.Builder().setDebugEnabled(true)
                .setEmulatorEnabled(true)
                .setHookEnabled(true)
                .setRootEnabled(true)
                .setMoreOpenEnabled(true)
                .run(ContextHolder.getGlobalAppContext(), object -> {
                    reportConfig(object);
                });
    }

    private void applyThreadPoolSize() {
        int poolSize = getConfig().getThreadSize();
        // A size of zero or less is ignored, keeping the current pool.
        if (poolSize > 0) {
            HttpManager.setPoolSize(poolSize);
        }
    }

    /**
     * 上报风险检测信息
     *
     * @param object 风险检测信息
     */
    private static void reportConfig(JSONObject object) {
        // Converts the JSON object into a String-to-Object map through Gson before reporting.
        Map<String, Object> keyValue = GsonUtils.fromJson(object.toString(),
                GsonUtils.getMapType(String.class, Object.class));
        AdxReportUtils.reportAdAppRisk(null, keyValue);
        LogUtil2.debug(object.toString());
    }

    private void reportInstalledApps() {
        // Report installed apps
        JSONArray appList = new JSONArray();

        // Looks only for packages named in the config's filter list; with no list, nothing is
        // stored or reported.
        List<String> list = getConfig().getFilterPckNames();
        if (list != null && !list.isEmpty()) {
            appList = RequestBuilder2.buildInstalledPackages(ContextHolder.getGlobalAppContext(),
                    list);
        }

        if (appList != null && appList.length() > 0) {
            // The list is saved under spAppListKey as well as reported. An empty result leaves any
            // earlier saved list unchanged.
            SpUtils.putString("spAppListKey", appList.toString());

            Map<String, Object> className = new HashMap<>();
            className.put("apps", appList.toString());

            AdxReportUtils.reportAdAppList(null, className);
        }
    }

}
