/*
 * One report event, built through Builder, which stamps the type and creation time before the
 * other fields are set one by one. Public snake_case fields hold the event's data. id is
 * transient, so Gson and Java serialization skip it and it is filled only when the row is read
 * back.
 */
package com.velmera.media;

import java.util.Map;

/**
 * One report event, stored as JSON in the log tables until it is uploaded.
 */
public class AdLog {
    /** The row id in the log table; set when read back. */
    public transient long id;
    public String log_type;
    /**
     * Epoch milliseconds taken when the Builder is created, not at build or upload time.
     */
    public long log_time;
    public String format;
    public String request_id;
    public long ad_create_time;
    public String position_id;
    public String ad_unit_id;
    public String platform;
    public double price;
    public double origin_price;
    public String currency;
    /**
     * status and error_code stay 0 when their setters are not called.
     */
    public int status;
    public String error_msg;
    public int error_code;
    /**
     * May be null when setExtra is never called.
     */
    public Map<String, Object> extra;

    public long getId() {
        return id;
    }

    public static class Builder {
        /**
         * The Builder owns one AdLog and build returns that same object, so setters called after
         * build change the built log, and building twice gives the same instance.
         */
        private final AdLog log = new AdLog();

        public Builder(String type) {
            log.log_type = type;
            log.log_time = System.currentTimeMillis();
        }

        public Builder setFormat(String v) {
            log.format = v;
            return this;
        }

        public Builder setRequestId(String v) {
            log.request_id = v;
            return this;
        }

        public Builder setAdCreateTime(long v) {
            log.ad_create_time = v;
            return this;
        }

        public Builder setPositionId(String v) {
            log.position_id = v;
            return this;
        }

        public Builder setAdUnitId(String v) {
            log.ad_unit_id = v;
            return this;
        }

        public Builder setPlatform(String v) {
            log.platform = v;
            return this;
        }

        public Builder setPrice(double v) {
            log.price = v;
            return this;
        }

        public Builder setOriginPrice(double v) {
            log.origin_price = v;
            return this;
        }

        public Builder setCurrency(String v) {
            log.currency = v;
            return this;
        }

        public Builder setStatus(int v) {
            log.status = v;
            return this;
        }

        public Builder setErrorMsg(String v) {
            log.error_msg = v;
            return this;
        }

        public Builder setErrorCode(int v) {
            log.error_code = v;
            return this;
        }

        public Builder setExtra(Map<String, Object> v) {
            log.extra = v;
            return this;
        }

        public AdLog build() {
            return log;
        }
    }
}
