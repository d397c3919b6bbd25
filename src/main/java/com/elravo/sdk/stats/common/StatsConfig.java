package com.elravo.sdk.stats.common;

/**
 * Holds the stats storage and upload settings, read through getters that convert seconds,
 * kilobytes and minutes to milliseconds and bytes. Instances come only from StatsConfigBuilder,
 * since the constructor is private; copyFrom overwrites all eleven fields from another config.
 */
public class StatsConfig {
    /**
     * Folder under the app files directory where StatsUploadManager writes day folders; it also
     * serves as the stats type in reports.
     */
    String dirName = "";
    int saveIntervalSec = 60;
    int uploadIntervalSec = 60;
    int maxFileSizeKb = 2048;
    int retentionDays = 7;
    /**
     * StatsUploadManager starts trimming a day folder once it holds this many files, and then, if
     * it holds more than maxKeepCount, deletes that many of the oldest.
     */
    int maxFileCount = 250;
    int maxKeepCount = 50;
    String uploadUrl = "https://sdk-log.example/sdk_log";
    int maxUploadCount = 50;
    String extraTag = "";
    int uploadTimeoutMin = 10;

    private StatsConfig() {
    }

    public String getDirName() {
        return dirName;
    }

    public long getSaveIntervalMs() {
        // Multiplied in int and then widened, so values above about 2.1 million seconds overflow;
        // the default 60 gives 60000.
        return saveIntervalSec * 1000;
    }

    public long getUploadIntervalMs() {
        return uploadIntervalSec * 1000;
    }

    public long getMaxFileBytes() {
        // Also int arithmetic: the default 2048 gives 2097152 bytes.
        return maxFileSizeKb * 1024;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public int getMaxKeepCount() {
        return maxKeepCount;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getMaxUploadCount() {
        return maxUploadCount;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public long getUploadTimeoutMs() {
        // Default 10 minutes gives 600000; int arithmetic overflows past roughly 35791 minutes.
        return uploadTimeoutMin * 60 * 1000;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public void copyFrom(StatsConfig pOther) {
        dirName = pOther.dirName;
        uploadUrl = pOther.uploadUrl;
        maxKeepCount = pOther.maxKeepCount;
        maxFileSizeKb = pOther.maxFileSizeKb;
        maxFileCount = pOther.maxFileCount;
        saveIntervalSec = pOther.saveIntervalSec;
        maxUploadCount = pOther.maxUploadCount;
        retentionDays = pOther.retentionDays;
        uploadTimeoutMin = pOther.uploadTimeoutMin;
        extraTag = pOther.extraTag;
        uploadIntervalSec = pOther.uploadIntervalSec;
    }

    /**
     * Each builder wraps one config; build returns that same instance, so setters called after
     * build still change it, and a second build returns the same object.
     */
    public static class StatsConfigBuilder {
        private StatsConfig config = new StatsConfig();

        public StatsConfigBuilder setDirName(String pDirName) {
            config.dirName = pDirName;
            return this;
        }

        public StatsConfigBuilder setSaveIntervalSec(int pSaveIntervalSec) {
            config.saveIntervalSec = pSaveIntervalSec;
            return this;
        }

        public StatsConfigBuilder setUploadIntervalSec(int pUploadIntervalSec) {
            config.uploadIntervalSec = pUploadIntervalSec;
            return this;
        }

        public StatsConfigBuilder setMaxFileSizeKb(int pMaxFileSizeKb) {
            config.maxFileSizeKb = pMaxFileSizeKb;
            return this;
        }

        public StatsConfigBuilder setRetentionDays(int pRetentionDays) {
            config.retentionDays = pRetentionDays;
            return this;
        }

        public StatsConfigBuilder setMaxFileCount(int pMaxFileCount) {
            config.maxFileCount = pMaxFileCount;
            return this;
        }

        public StatsConfigBuilder setMaxKeepCount(int pMaxKeepCount) {
            config.maxKeepCount = pMaxKeepCount;
            return this;
        }

        public StatsConfigBuilder setUploadUrl(String pUploadUrl) {
            config.uploadUrl = pUploadUrl;
            return this;
        }

        public StatsConfigBuilder setMaxUploadCount(int pMaxUploadCount) {
            config.maxUploadCount = pMaxUploadCount;
            return this;
        }

        public StatsConfigBuilder setExtraTag(String pExtraTag) {
            config.extraTag = pExtraTag;
            return this;
        }

        public StatsConfigBuilder setUploadTimeoutMin(int pUploadTimeoutMin) {
            config.uploadTimeoutMin = pUploadTimeoutMin;
            return this;
        }

        public StatsConfig build() {
            return config;
        }
    }

}
