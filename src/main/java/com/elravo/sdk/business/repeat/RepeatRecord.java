/*
 * Tracks when an ad, identified by a string key, was seen, as millisecond timestamps trimmed to
 * the configured window. Construction counts as the first occurrence, and isExpired purges old
 * entries before checking for emptiness.
 */
package com.elravo.sdk.business.repeat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 重复记录
 */
public class RepeatRecord {
    private final String key;
    private final List<Long> timestamps = new ArrayList<>();
    private final RepeatConfig config;

    public RepeatRecord(String key, RepeatConfig config) {
        this.key = key;
        this.config = config;
        // Creating a record logs the current time, so a new record is not empty until it is
        // purged.
        addTimestamp();
    }

    public void addTimestamp() {
        timestamps.add(System.currentTimeMillis());
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public String dump() {
        String result = "";
        for (Long elem : timestamps) {
            result += "---" + elem;
        }
        return result;
    }

    public Long getLastTimestamp() {
        // -1 means there are no timestamps.
        return timestamps.isEmpty() ? -1 : timestamps.get(timestamps.size() - 1);
    }

    public String getKey() {
        return key;
    }

    /**
     * 清除当前窗口之外的历史记录
     */
    public void purgeExpired() {
        long windowSeconds = this.config != null ? this.config.windowSeconds : -1;
        // With a 60-second window and now = 100000, the limit is 40000 and older entries are
        // removed. With no config the window is -1, so the limit lands 1000 ms ahead and every
        // timestamp is removed.
        long limit = System.currentTimeMillis() - windowSeconds * 1000;
        Iterator<Long> iterator = timestamps.iterator();
        while (iterator.hasNext()) {
            long timestamp = iterator.next();
            if (timestamp < limit) {
                iterator.remove();
            }
        }
    }

    /**
     * 是否在当前窗口下已经过期
     *
     * @return 是否过期
     */
    public boolean isExpired() {
        purgeExpired();
        return timestamps.isEmpty();
    }
}
