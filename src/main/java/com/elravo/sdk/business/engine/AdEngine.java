/*
 * Base of the SDK's engine, split into process-wide statics (host application, settings,
 * common-param provider, class loader) and per-instance state (config model, common params, helper
 * objects). init keeps the host settings and registers a bridge over this engine, and
 * startBusiness starts the config-dependent stores once for each new config model. The config
 * getters all return the config model, and the stats and param getters return one of two senders
 * or the single param provider. The subclass supplies the stats sinks and the common-params model,
 * which the helpers read at each call.
 */
package com.elravo.sdk.business.engine;

import android.app.Application;
import android.content.Context;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.IAdStatCommonParamProvider;
import com.elravo.api.IAdTurnPage;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.api.InitCallback;
import com.elravo.api.NoahSdk;
import com.elravo.api.SdkConfig;
import com.elravo.api.delegate.IExceptionHandlerCallback;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.config.local.CommonParamsModel;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.RealtimeConfigModel;
import com.elravo.sdk.business.exception.ExceptionPolicyRegistry;
import com.elravo.sdk.business.modelconfig.ModelInfoManager;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.service.BaseConfigModel;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.stats.analytics.WaStats;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's engine: holds the host's settings, the config model every request reads, the common
 * params and the stats. {@link NoahAdContext} is the one instance.
 */
public abstract class AdEngine {

    /**
     * These are static, so every engine instance in the process shares them and they outlive any
     * one of them.
     */
    private static Application sApplication;
    private static SdkConfig sSdkConfig;
    private static IAdCommonParamProvider sAppCommonParamProvider;
    private static ISdkClassLoader sClassLoader;

    /**
     * Set by subclasses; until then it is null, startBusiness does nothing and the config getters
     * return null.
     */
    protected BaseConfigModel configModel;
    protected CommonParamsModel commonParamsModel;

    private final ShellGlobalConfig shellGlobalConfig = new ShellGlobalConfig();

    public static AdEngine getInstance() {
        return NoahAdContext.getAdContext();
    }

    /**
     * Keeps the host's settings and puts the engine behind the public ad classes.
     */
    public void init(SdkConfig config) {
        sSdkConfig = config;
        // The bridge wraps this engine, so loads from the public API run on the engine that init
        // was last called on.
        NoahSdk.setEngineBridge(new AdEngineBridge(this));
    }

    /**
     * The config model startBusiness last ran with; it is compared by identity, so a new model
     * object triggers another start even if its content is equal.
     */
    private BaseConfigModel businessModel;

    /**
     * Starts, once per config model, the parts that need it: the model-config and realtime global
     * config stores, and the crash policies. The first ad request runs it.
     */
    public synchronized void startBusiness() {
        // Example: the first call with model A starts everything and records A, and a second call
        // with A returns at once; after the subclass swaps in model B, the stores are initialised
        // again.
        if (configModel == null || businessModel == configModel) {
            return;
        }
        businessModel = configModel;
        // install creates and registers the handler only the first time, so a later start adds no
        // second handler.
        ExceptionPolicyRegistry.install();
        ModelInfoManager.getInstance().init();
        RealtimeConfigModel.getInstance().init();
    }

    public abstract void setInitCallback(InitCallback callback);

    public abstract boolean isInitFinish();

    public abstract CommonParamsModel getCommonParamsModel();

    public abstract WaStats getPerformanceStats();

    public abstract WaStats getBusinessStats();

    public abstract WaStats getNegativeStats();

    public abstract String getCommonParamByKey(String key);

    public abstract void setCommonParamByKey(String key, String value);

    public abstract void updateAllConfigsForDebug();

    public abstract byte[] aesEncrypt(byte[] bytes);

    public abstract JSONObject getMediationConfig();

    public static void setApplication(Application application) {
        sApplication = application;
    }

    /**
     * The host application; before the host hands it over, the process's current one.
     */
    public static Application getApplication() {
        if (sApplication == null) {
            try {
                // Reflective read of the process's current application; the result is cached in
                // the static field, and a failure leaves it null, so the lookup is tried again on
                // the next call.
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
                // not in an app process
            }
        }
        return sApplication;
    }

    public static Context getApplicationContext() {
        Application application = getApplication();
        return application != null ? application.getApplicationContext() : null;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public static SdkConfig getSdkConfig() {
        // A default SdkConfig is created when the host never called init, so callers never get
        // null; a later init replaces it.
        if (sSdkConfig == null) {
            sSdkConfig = new SdkConfig();
        }
        return sSdkConfig;
    }

    public BaseConfigModel getConfigModel() {
        return configModel;
    }

    /**
     * All the config names below are the one config model.
     */
    public static AdConfigProvider getConfig() {
        return getInstance().configModel;
    }

    public AdConfigProvider getRemoteConfig() {
        return configModel;
    }

    public AdConfigProvider getConfigProvider() {
        return configModel;
    }

    public AdConfigProvider getServerConfig() {
        return configModel;
    }

    public AdConfigProvider getConfigManager() {
        return configModel;
    }

    public ShellGlobalConfig getShellGlobalConfig() {
        return shellGlobalConfig;
    }

    public static void setAppCommonParamProvider(IAdCommonParamProvider provider) {
        sAppCommonParamProvider = provider;
    }

    /**
     * The host's common params as strings; empty when the host gave none.
     */
    public Map<String, String> getAppCommonParams() {
        // A fresh map each call; entries with null values are dropped.
        Map<String, String> result = new HashMap<>();
        IAdCommonParamProvider provider = sAppCommonParamProvider;
        Map<String, String> params = provider != null ? provider.getAppCommonParams() : null;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * The host's param of that key; a key that names one of its methods is answered by the method.
     */
    public static Object getAppCommonParam(String key) {
        IAdCommonParamProvider provider = sAppCommonParamProvider;
        Map<String, String> params = provider != null ? provider.getAppCommonParams() : null;
        Object value = params != null ? params.get(key) : null;
        // A non-null map value wins; with no provider the result is null; otherwise a missing or
        // null value falls through to the provider's method of that name.
        return value != null || provider == null ? value : provider.invokeMethod(key);
    }

    public static Object invokeAppCommonParamsMethod(String methodName) {
        IAdCommonParamProvider provider = sAppCommonParamProvider;
        return provider != null ? provider.invokeMethod(methodName) : null;
    }

    public String getUaForUCLINK() {
        return getSdkConfig().getUa();
    }

    public IAdTurnPage getAdTurnPage() {
        return null;
    }

    public IAdStatCommonParamProvider getAdStatCommonParamProvider() {
        return null;
    }

    public IRealTimeDataCallback getRealTimeDataCallback() {
        return null;
    }

    public static void setSdkClassLoader(ISdkClassLoader classLoader) {
        sClassLoader = classLoader;
    }

    public static ISdkClassLoader getSdkClassLoader() {
        return sClassLoader;
    }

    public static ISdkClassLoader getPluginLoader() {
        return sClassLoader;
    }

    /**
     * filesDir/noah_ads/config/name; the folder is made on first use.
     */
    public static String getConfigFilePath(String name) {
        return filePath("config", name);
    }

    public static String getCacheFilePath(String name) {
        return filePath("cache", name);
    }

    private static String filePath(String folder, String name) {
        Context context = getApplicationContext();
        // Without an application context the folder goes under the JVM temp dir instead, e.g.
        // tmpdir/noah_ads/cache/name for getCacheFilePath.
        File dir = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")),
                "noah_ads" + File.separator + folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    /**
     * Business events go to the business stats, performance reports to the performance stats.
     */
    public StatsSender getStatsSender() {
        return statsSender;
    }

    public StatsSender getModelStatsSender() {
        return statsSender;
    }

    public StatsSender getStatsManager() {
        return statsSender;
    }

    public StatsSender getStatsReporter() {
        return reporter;
    }

    public ParamProvider getParamProvider() {
        return paramProvider;
    }

    public ParamProvider getCommonParamHelper() {
        return paramProvider;
    }

    public ParamProvider getCommonParamBuilder() {
        return paramProvider;
    }

    /**
     * These are declared after the methods that use them, but field initialisers run during
     * construction, so all three exist before any getter is called; false marks the business
     * sender and true the performance one.
     */
    private final StatsSender statsSender = new StatsSender(false);
    private final StatsSender reporter = new StatsSender(true);
    private final ParamProvider paramProvider = new ParamProvider();

    public class StatsSender {
        private final boolean performance;

        StatsSender(boolean performance) {
            this.performance = performance;
        }

        /**
         * The sink is looked up through the subclass's getters on every call, so a sender follows
         * whichever stats object is current and drops events while it is null.
         */
        private WaStats stats() {
            return performance ? getPerformanceStats() : getBusinessStats();
        }

        public void send(AdRecord record) {
            WaStats stats = stats();
            if (stats != null && record != null) {
                stats.recordEvent(record);
            }
        }

        public void sendEvent(String category, String action, Map<String, String> params) {
            WaStats stats = stats();
            if (stats != null) {
                stats.logEvent(category, action, params);
            }
        }

        /**
         * report and sendStat are plain aliases of sendEvent and share its null check.
         */
        public void report(String category, String action, Map<String, String> params) {
            sendEvent(category, action, params);
        }

        public void sendStat(String category, String action, Map<String, String> params) {
            sendEvent(category, action, params);
        }
    }

    public class ParamProvider {
        public Map<String, String> getCommonParams() {
            // Reads the subclass's model each time; without one, callers get an empty map rather
            // than null, so code that iterates the params needs no null check.
            CommonParamsModel model = getCommonParamsModel();
            return model != null ? model.getAllParams() : new HashMap<String, String>();
        }

        public String getValue(String key) {
            CommonParamsModel model = getCommonParamsModel();
            return model != null ? model.getParam(key) : null;
        }
    }

    /**
     * A new instance is made on each getDeviceInfo call; it holds no state and reads the utdid
     * from the current SdkConfig.
     */
    public static class DeviceInfo {
        public String getUtdid() {
            return getSdkConfig().getUtdid();
        }
    }

    /**
     * Switches the host shell sets for the whole SDK.
     */
    public static class ShellGlobalConfig {
        private IExceptionHandlerCallback exceptionHandlerCallback;

        public boolean shouldLoadAdConcurrently() {
            // Only a configured value of exactly 1 enables concurrent loading; a missing key reads
            // as 0, and with no config model the answer is false.
            return getConfig() != null && getConfig().getInt("load_ad_concurrently", 0) == 1;
        }

        public IExceptionHandlerCallback getExceptionHandlerCallback() {
            return exceptionHandlerCallback;
        }
    }
}
