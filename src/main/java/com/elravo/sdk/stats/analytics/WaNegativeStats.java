/*
 * Runs the negative-event stats channel with the same save-and-upload flow as WaStats. It reads
 * its limits from remote config under keys prefixed wa_negative_ and keeps its files under its own
 * data directory. After start copies these settings in, the shared log_upload_switch string is
 * parsed as sampling rules. Because isAutoFlush returns true, each successful save immediately
 * asks for an upload.
 */
package com.elravo.sdk.stats.analytics;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.stats.common.StatsConfig;

public class WaNegativeStats extends WaStats {
    private static final String DATA_DIR = "noah_ads/wa_negative_data";

    public WaNegativeStats(AdEngine engine, StatsConfig config) {
        super(engine, config);
    }

    @Override
    public void start() {
        StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        builder.setDirName(getDataDir())
                .setUploadUrl(engine.getRemoteConfig().getString("wa_negative_upload_url", "https://sdk-log.example/sdk_log"))
                .setMaxKeepCount(engine.getRemoteConfig().getInt("wa_negative_del_file_count", 20))
                .setMaxFileSizeKb(engine.getRemoteConfig().getInt("wa_negative_upload_max_length", 2 * 1024))
                .setMaxFileCount(engine.getRemoteConfig().getInt("wa_negative_file_count", 100))
                .setSaveIntervalSec(engine.getRemoteConfig().getInt("wa_negative_save_interval", 60))
                .setRetentionDays(engine.getRemoteConfig().getInt("wa_negative_days", 7))
                .setUploadIntervalSec(engine.getRemoteConfig().getInt("wa_negative_upload_interval", 60))
                .setMaxUploadCount(engine.getRemoteConfig().getInt("wa_negative_save_count", 50))
                .setExtraTag(engine.getRemoteConfig().getString("log_upload_switch", ""))
                .setUploadTimeoutMin(engine.getRemoteConfig().getInt("wa_negative_task_time", 10));
        config.copyFrom(builder.build());
        parseSamplingRules(config.getExtraTag());
    }

    protected String getDataDir() {
        return DATA_DIR;
    }

    @Override
    protected String getLogTag() {
        return "WaBusinessStatsManager";
    }

    /**
     * Returning true makes onSave call tryUpload right after every successful save.
     */
    @Override
    protected boolean isAutoFlush() {
        return true;
    }
}
