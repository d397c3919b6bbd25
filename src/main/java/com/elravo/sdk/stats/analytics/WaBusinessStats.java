/*
 * Configures and runs the business-event stats channel. start reads each limit from remote config
 * under keys prefixed wa_bus_, falling back to the shown defaults, copies the result into the
 * shared config and passes the log_upload_switch string to the inherited sampling-rule parser.
 * Collection, saving and sampling stay in WaStats; this class adds only a listener list that is
 * notified after each upload, so another channel such as WaPerformanceStats can upload in step.
 */
package com.elravo.sdk.stats.analytics;

import java.util.ArrayList;
import java.util.List;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.stats.common.StatsConfig;

public class WaBusinessStats extends WaStats {
    private static final String DATA_DIR = "noah_ads/wa_bus_data";
    /**
     * Listeners are called in registration order after every doUpload; adding the same listener
     * twice makes it fire twice.
     */
    private List<WaFlushListener> listeners = new ArrayList<>();

    public WaBusinessStats(AdEngine engine, StatsConfig config) {
        super(engine, config);
    }

    public void addListener(WaFlushListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        builder.setDirName(getDataDir())
                .setUploadUrl(engine.getRemoteConfig().getString("wa_bus_upload_url", "https://sdk-log.example/sdk_log"))
                .setMaxKeepCount(engine.getRemoteConfig().getInt("wa_bus_del_file_count", 20))
                .setMaxFileSizeKb(engine.getRemoteConfig().getInt("wa_bus_upload_max_length", 2 * 1024))
                .setMaxFileCount(engine.getRemoteConfig().getInt("wa_bus_file_count", 100))
                .setSaveIntervalSec(engine.getRemoteConfig().getInt("wa_bus_save_interval", 60))
                .setRetentionDays(engine.getRemoteConfig().getInt("wa_bus_days", 7))
                .setUploadIntervalSec(engine.getRemoteConfig().getInt("wa_bus_upload_interval", 60))
                .setMaxUploadCount(engine.getRemoteConfig().getInt("wa_bus_save_count", 50))
                .setExtraTag(engine.getRemoteConfig().getString("log_upload_switch", ""))
                .setUploadTimeoutMin(engine.getRemoteConfig().getInt("wa_bus_task_time", 10));
        // Writes into the existing config object, the same one createUploader hands to
        // WaDataUploader, so the uploader reads these values.
        config.copyFrom(builder.build());
        parseSamplingRules(config.getExtraTag());
    }

    @Override
    protected void doUpload() {
        // The base upload runs first, so listeners are notified only after this channel's own
        // upload call returns.
        super.doUpload();
        for (WaFlushListener l : listeners) {
            l.onFlush();
        }
    }

    protected String getDataDir() {
        return DATA_DIR;
    }

    @Override
    protected String getLogTag() {
        return "WaBusinessStatsManager";
    }
}
