/*
 * Runs the performance stats channel, storing under noah_ads/wa_perf_data with limits read from
 * remote config keys prefixed wa_perf_. Its saves do not request an upload on their own, because
 * isAutoFlush returns false. Instead, onFlush calls tryUpload when this object is registered
 * through WaBusinessStats.addListener.
 */
package com.elravo.sdk.stats.analytics;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.stats.common.StatsConfig;

public class WaPerformanceStats extends WaStats implements WaFlushListener {
    public WaPerformanceStats(AdEngine engine, StatsConfig config) {
        super(engine, config);
    }

    @Override
    public void onFlush() {
        // Lets each business-stats upload pull this channel's upload along with it.
        tryUpload();
    }

    @Override
    public void start() {
        StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        // The directory name is written inline here, not taken from an overridable getDataDir as
        // in the other channels.
        builder.setDirName("noah_ads/wa_perf_data")
                .setUploadUrl(engine.getRemoteConfig().getString("wa_perf_upload_url", "https://sdk-log.example/sdk_log"))
                .setMaxKeepCount(engine.getRemoteConfig().getInt("wa_perf_del_file_count", 20))
                .setMaxFileSizeKb(engine.getRemoteConfig().getInt("wa_perf_upload_max_length", 2 * 1024))
                .setMaxFileCount(engine.getRemoteConfig().getInt("wa_perf_file_count", 100))
                .setSaveIntervalSec(engine.getRemoteConfig().getInt("wa_perf_save_interval", 60))
                .setRetentionDays(engine.getRemoteConfig().getInt("wa_perf_days", 7))
                .setUploadIntervalSec(engine.getRemoteConfig().getInt("wa_perf_upload_interval", 60))
                .setMaxUploadCount(engine.getRemoteConfig().getInt("wa_perf_save_count", 50))
                .setExtraTag(engine.getRemoteConfig().getString("log_upload_switch", ""))
                .setUploadTimeoutMin(engine.getRemoteConfig().getInt("wa_perf_task_time", 10));
        config.copyFrom(builder.build());
        parseSamplingRules(config.getExtraTag());
    }

    @Override
    protected String getLogTag() {
        return "WaPerformanceStatsManager";
    }

    @Override
    protected boolean isAutoFlush() {
        return false;
    }
}
