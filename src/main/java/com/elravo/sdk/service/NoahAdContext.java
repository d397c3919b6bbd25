/*
 * Process-wide AdEngine singleton. During init it picks a config model, builds the
 * common-parameter store and then starts three stats collectors. The new NoahConfigModel is chosen
 * only when outer settings exist, do not force the old model, and the new model is enabled; in
 * every other case ConfigModel is used. Init-finished state and the init callback are delegated to
 * RemoteNoahSdk. Common-parameter reads go to CommonParamsModel's in-memory values, while writes
 * also go to preferences.
 */
package com.elravo.sdk.service;

import android.os.SystemClock;
import android.util.Log;

import com.elravo.api.InitCallback;
import com.elravo.api.SdkConfig;
import com.elravo.apm.GlobalCtManager;
import com.elravo.apm.model.CtType;
import com.elravo.sdk.business.config.local.CommonParamsModel;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.remote.RemoteNoahSdk;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.analytics.WaBusinessStats;
import com.elravo.sdk.stats.analytics.WaNegativeStats;
import com.elravo.sdk.stats.analytics.WaPerformanceStats;
import com.elravo.sdk.stats.analytics.WaStats;
import com.elravo.sdk.util.ResponseDecoder;

import org.json.JSONObject;

public class NoahAdContext extends AdEngine {

    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance,
     * and getAdContext returns it.
     */
    private static AdEngine adContext = new NoahAdContext();

    private WaPerformanceStats statsPrimary;
    private WaBusinessStats statsReporter;
    private WaNegativeStats statsMonitor;

    private NoahAdContext() {

    }

    @Override
    public void init(SdkConfig config) {
        super.init(config);
        long start = SystemClock.uptimeMillis();
        // Each init phase is bracketed by a monitor start and end for its CtType, and the log line
        // reports the config-model phase time in milliseconds of uptime.
        GlobalCtManager.INSTANCE.getMonitor().start(CtType.initConfigModel);
        if (config.getOuterSettings() != null && !config.getOuterSettings().forceUseOldModel()) {
            //可配置情况下 开启新模型
            if (NoahConfigModel.isNewConfigModelEnabled(getAppContext())) {
                configModel = new NoahConfigModel(getAppContext(), this);
            }  else {
                configModel = new ConfigModel(getApplicationContext(), this);
                // When the new model could be configured but is disabled, the old model is used
                // and migrateOldConfig is still called with the app context.
                NoahConfigModel.migrateOldConfig(getAppContext());
            }
        } else {
            configModel = new ConfigModel(getApplicationContext(), this);
        }
        GlobalCtManager.INSTANCE.getMonitor().end(CtType.initConfigModel.type);
        Log.i("RemoteNoahSdk", "sdk config model finish: " + (SystemClock.uptimeMillis() - start));
        GlobalCtManager.INSTANCE.getMonitor().start(CtType.initCommonParamsModel);
        // Backed by the store named noah_common_params. It passes the static singleton, which is
        // this same object because the constructor is private.
        commonParamsModel = new CommonParamsModel(getAdContext(), getApplicationContext(), "noah_common_params");
        GlobalCtManager.INSTANCE.getMonitor().end(CtType.initCommonParamsModel.type);
        initStats();
    }

    @Override
    public void setInitCallback(InitCallback runnable) {
        RemoteNoahSdk.setInitCallback(runnable);
    }

    @Override
    public boolean isInitFinish() {
        return RemoteNoahSdk.isInitFinish();
    }

    private void initStats() {
        //初始化相关统计
        statsPrimary = new WaPerformanceStats(this, new StatsConfig.StatsConfigBuilder().build());
        statsPrimary.start();

        statsMonitor = new WaNegativeStats(this, new StatsConfig.StatsConfigBuilder().build());
        statsMonitor.start();

        statsReporter = new WaBusinessStats(this, new StatsConfig.StatsConfigBuilder().build());
        statsReporter.start();

        // statsPrimary is registered as a listener on statsReporter, while statsMonitor gets no
        // listener.
        statsReporter.addListener(statsPrimary);
    }

    public static AdEngine getAdContext() {
        return adContext;
    }

    @Override
    public CommonParamsModel getCommonParamsModel() {
        return commonParamsModel;
    }

    @Override
    public WaStats getPerformanceStats() {
        return statsPrimary;
    }

    @Override
    public WaStats getBusinessStats() {
        return statsReporter;
    }

    @Override
    public WaStats getNegativeStats() {
        return statsMonitor;
    }

    @Override
    public String getCommonParamByKey(String key) {
        return getCommonParamsModel().getParam(key);
    }

    @Override
    public void setCommonParamByKey(String key, String value) {
        // The value is set in memory for immediate reads, then staged and committed to preferences
        // so it is stored as well.
        getCommonParamsModel().setParam(key, value);
        getCommonParamsModel().putPreference(key, value);
        getCommonParamsModel().commitPreferences();
    }

    @Override
    public void updateAllConfigsForDebug() {
        getConfigModel().updateAllConfigs();
    }

    @Override
    public byte[] aesEncrypt(byte[] bytes) {
        // Uses ResponseDecoder.encrypt with this engine as context, which is the same call
        // OverlayService uses to build its URL param.
        return ResponseDecoder.encrypt(bytes, this);
    }

    @Override
    public JSONObject getMediationConfig() {
        return getConfigModel().getMediationsConfig();
    }

}
