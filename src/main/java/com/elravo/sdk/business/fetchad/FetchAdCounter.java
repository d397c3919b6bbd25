/*
 * Counts ad requests per slot in memory and persists each slot's entry as JSON through SpStorage,
 * so counts survive restarts. recordRequest loads the entry from storage when memory lacks it,
 * adds one, moves the reset time on if it has passed, and saves. getRequestCount reads memory and
 * falls back to storage. A slot config flag of 0 turns both off.
 */
package com.elravo.sdk.business.fetchad;

import android.util.Log;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.TimeHelper;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.SpStorage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求次数统计
 */
public class FetchAdCounter {
    private static final String TAG = "FetchAdCounter";

    /**
     * The value for a fresh or just-reset slot, and what getRequestCount returns when counting is
     * disabled.
     */
    private final static int DEFAULT_COUNT = 1;

    private static class FetchCountBean {
        /**
         * 广告位
         */
        @JSONField(name = "slot")
        public String slot;

        /**
         * 再次获取时间 根据这个时间作为归零依据。
         */
        @JSONField(name = "re_counter_time")
        public long expiredTime;

        /**
         * 请求次数
         */
        @JSONField(name = "count")
        public int count;
    }

    /**
     * Slot key to its count entry, filled lazily from storage by loadCount or created by
     * increaseCount.
     */
    private Map<String, FetchCountBean> slotCounts = new HashMap<>();

    private FetchAdCounter() {

    }

    private static class InstanceHolder {
        private final static FetchAdCounter INSTANCE = new FetchAdCounter();
    }

    public final static FetchAdCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 记录请求次数
     */
    public void recordRequest(AdRequestTask adRequestTask) {
        try {
            int enable = adRequestTask.getAdContext().getConfig().getSlotIntConfig(adRequestTask.getSlotKey(), "noah_enable_upload_req_num", 1);
            if (enable == 0) {
                return;
            }
            loadCount(adRequestTask);
            increaseCount(adRequestTask);
            saveCount(adRequestTask);
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
    }

    /**
     * 获取请求次数
     */
    public int getRequestCount(AdRequestTask adRequestTask) {
        try {
            int enable = adRequestTask.getAdContext().getConfig().getSlotIntConfig(adRequestTask.getSlotKey(), "noah_enable_upload_req_num", 1);
            if (enable == 0) {
                return DEFAULT_COUNT;
            }

            String slotId = adRequestTask.getSlotKey();
            FetchCountBean fetchCountBean = slotCounts.get(slotId);
            if (fetchCountBean != null) {
                return fetchCountBean.count;
            } else {
                // Only reached when memory has no entry, which is exactly when loadCount returns
                // the stored count. The reset time is not checked here, so a passed reset shows
                // only after the next recordRequest.
                return loadCount(adRequestTask);
            }
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
        // An exception here yields 0, unlike the disabled case, which yields 1.
        return 0;
    }


    /**
     * Returns the stored count only when it loads an entry from storage. If memory already has an
     * entry, or storage holds nothing usable, it returns 1 and leaves the map unchanged.
     */
    private int loadCount(AdRequestTask adRequestTask) {
        String slot = adRequestTask.getSlotKey();
        FetchCountBean fetchCountBean = slotCounts.get(slot);

        // 内存中没有时从sp中读取
        if (fetchCountBean == null) {
            String dataJson = SpStorage.getInstance().getFetchAdCount(slot);
            if (StringUtils.isNotEmpty(dataJson)) {
                Log.i(TAG, "map is not get from sp:" + dataJson);
                FetchCountBean countBean = JSON.parseObject(dataJson, FetchCountBean.class);
                if (countBean != null) {
                    slotCounts.put(slot, countBean);
                    return countBean.count;
                }
            }
        }

        return DEFAULT_COUNT;
    }

    /**
     * 将计数存入sp
     */
    private void saveCount(AdRequestTask adRequestTask) {
        String slot = adRequestTask.getSlotKey();
        FetchCountBean fetchCountBean = slotCounts.get(slot);
        if (fetchCountBean != null) {
            String countJson = JSON.toJSONString(fetchCountBean);
            SpStorage.getInstance().putFetchAdCount(slot, countJson);
        }

    }

    /**
     * 增加对应广告位的请求次数
     */
    private void increaseCount(AdRequestTask adRequestTask) {
        String slot = adRequestTask.getSlotKey();
        FetchCountBean fetchCountBean = slotCounts.get(slot);
        // 若map中存在这个对象,则对次数+1
        if (fetchCountBean != null) {
            fetchCountBean.count += 1;
        } else {
            // A new entry starts at 1, so the first recorded request counts as one.
            fetchCountBean = new FetchCountBean();
            fetchCountBean.slot = slot;
            fetchCountBean.count = DEFAULT_COUNT;
            slotCounts.put(slot, fetchCountBean);
        }

        // The expiry check runs after incrementing, so on a reset the count of 1 stands for the
        // current request. For example, a count of 5 past its reset time goes to 6, then back to
        // 1.
        refreshExpiry(adRequestTask, fetchCountBean);
        Log.i(TAG, "increasing slotKey:" + slot + " count:" + fetchCountBean.count);
    }

    private void refreshExpiry(AdRequestTask adRequestTask, FetchCountBean countBean) {
        long expiredTime = countBean.expiredTime;
        // 0 means no reset time has been set yet, as for a new entry or one stored without
        // re_counter_time.
        if (expiredTime == 0) {
            // 为0 重新初始化expiredTime
            expiredTime = computeExpiryTime(adRequestTask);
            countBean.expiredTime = expiredTime;
            Log.i(TAG, "when expired time is 0 init :" + TimeHelper.formatTimeStamp(expiredTime) + " slot:" + adRequestTask.getSlotKey());
        }

        Calendar calendar = Calendar.getInstance();
        Calendar expiredCalendar = Calendar.getInstance();
        expiredCalendar.setTimeInMillis(expiredTime);

        // 超过归零时间，重置计数并重新计算归零时间
        if (calendar.after(expiredCalendar)) {
            countBean.count = DEFAULT_COUNT;
            countBean.expiredTime = computeExpiryTime(adRequestTask);
            Log.i(TAG, "time expired then init:" + TimeHelper.formatTimeStamp(countBean.expiredTime) + " key:" + countBean.slot);
        }

    }

    private long computeExpiryTime(AdRequestTask adRequestTask) {
        int recountHour = adRequestTask.getAdContext().getConfig().getSlotIntConfig(adRequestTask.getSlotKey(), "noah_getadtime_recounttime", 0);
        Calendar calendar = Calendar.getInstance();
        // Always the next day at recountHour:00 local time, even if that hour has not yet come
        // today. With the default 0 that is the coming midnight, and at 02:00 with hour 4 it is
        // tomorrow's 04:00, not today's.
        calendar.add(Calendar.DATE, +1);
        calendar.set(Calendar.HOUR_OF_DAY, recountHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


}
