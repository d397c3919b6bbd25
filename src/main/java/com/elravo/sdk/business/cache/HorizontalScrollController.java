/*
 * Sets each ad's slide control flag and card interval for horizontal-scroll ads after a request.
 * When the request has slide control off, every adapter gets it switched off and nothing else is
 * read. Otherwise each adapter's details are matched against the real-time config through
 * CacheManager2, and a matched entry supplies the flag, the interval and the asset id. When
 * nothing matches, or reading the entry throws, applyCdSwitch falls back to the slot's server
 * config values.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.AdInfo;
import com.elravo.sdk.service.NoahAdContext;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 横切屏广告 轮播条数更新器
 */
public class HorizontalScrollController {

    private HorizontalScrollController() {
    }

    private static final String TAG = "slide_interact";

    /**
     * Used when the slot key is empty, when the slot has no na_scroll_card_interval, or when a
     * matched condition has no frequency.
     */
    private static final int DEFAULT_CARD_INTERVAL = 2;

    /**
     * 根据实时配置更新横切屏广告的滑动控制与轮播间隔
     *
     * @param task        广告请求数据
     * @param adapterList 广告列表
     */
    public static void updateHorizontalScroll(AdRequestTask task, List<AdnAdapter> adapterList) {
        // A null or empty list returns before the request info is read.
        if (CollectionUtil.isEmpty(adapterList)) {
            return;
        }
        boolean enableIflowSlither = task.getRequestInfo().enableIflowSlitherControl;
        RunLog.i(TAG, "updateHorizontalScroll， slither control is disable, channel: " + task.getRequestInfo().channel);
        for (AdnAdapter adapter : adapterList) {
            if (adapter == null) {
                continue;
            }

            // 请求未开启滑动控制时直接关闭
            if (!enableIflowSlither) {
                // Only the flag is cleared here; the card interval and asset id keep whatever the
                // product already had.
                adapter.getAdProduct().setSlitherControl(false);
                continue;
            }

            // 构建实时匹配参数
            AdInfo values = buildMatchParams(adapter);

            // 获取实时配置匹配数据
            Map<String, String> conditions = RemoteMatcher.buildConditions(values);
            RunLog.i(TAG, "updateHorizontalScroll, conditions: " + conditions);
            CacheEntry2 realTimeEntry = CacheManager2.getInstance().matchConfig(task.getSlotKey(), conditions, values);
            RunLog.i(TAG, "updateHorizontalScroll, get match config result: " + (realTimeEntry == null ? "" : realTimeEntry.json));
            if (realTimeEntry != null && realTimeEntry.json != null) {
                try {
                    // 实时匹配到配置,使用配置
                    JSONObject value = realTimeEntry.json.optJSONObject("value");
                    // returnKey from the built conditions names the field inside value that holds
                    // the flag; for example value {"k":"1"} with returnKey k enables control,
                    // while "0", a non-number or a missing field parse to 0 and disable it. If
                    // value or returnKey is absent the flag is left unchanged.
                    String returnKey = conditions.get("returnKey");
                    if (value != null && returnKey != null) {
                        adapter.getAdProduct().setSlitherControl(NumberUtil.toInt(value.optString(conditions.get("returnKey")), 0) == 1);
                    }

                    JSONObject condition = realTimeEntry.json.optJSONObject("condition");
                    if (condition != null) {
                        // frequency overrides the card interval, defaulting to 2 when absent;
                        // without a condition object the interval is left unchanged.
                        adapter.getAdProduct().setCardInterval(condition.optInt("frequency", DEFAULT_CARD_INTERVAL));
                    }

                    // optString gives an empty string when the entry has no id.
                    adapter.getAdProduct().setAssetId(realTimeEntry.json.optString("id"));
                    RunLog.i(TAG, "updateHorizontalScroll, adId: " + adapter.getAdProduct().getAssetId() + " , use realtime config");
                    // A matched entry skips the fallback even when value or condition were
                    // missing.
                    continue;
                } catch (Throwable throwable) {
                    RunLog.i(TAG, "updateHorizontalScroll, adId: " + adapter.getAdProduct().getAssetId() + " , parse match realtime config error, use cd switch");
                    // The fallback may overwrite values already set from the entry before the
                    // failure.
                    applyCdSwitch(task, adapter);
                    continue;
                }
            }
            // 实时未匹配到配置
            applyCdSwitch(task, adapter);
            RunLog.i(TAG, "updateHorizontalScroll, adId: " + adapter.getAdProduct().getAssetId() + " , not find match realtime config, use cd switch");
        }
    }

    private static boolean isSlitherControlEnabled(AdRequestTask task) {
        // The slot switch defaults to 0, so slide control stays off unless the slot sets it to 1.
        return NoahAdContext.getAdContext().getServerConfig().getSlotIntConfig(task.getSlotKey(), "noah_slider_control_enable", 0) == 1;
    }

    /**
     * Reached only when the request flag is on, so in practice the slot switch alone decides the
     * flag.
     */
    private static void applyCdSwitch(AdRequestTask task, AdnAdapter adapter) {
        // 按广告位配置设置轮播间隔
        adapter.getAdProduct().setCardInterval(getScrollCardInterval(task));
        // 请求开关与广告位开关同时开启时才启用滑动控制
        adapter.getAdProduct().setSlitherControl(task.getRequestInfo().enableIflowSlitherControl && isSlitherControlEnabled(task));
    }

    /**
     * 获取横切屏滑动间隔
     */
    public static int getScrollCardInterval(AdRequestTask task) {
        return getScrollCardIntervalBySlot(task.getSlotKey());
    }

    /**
     * Reads the slot's interval from the shared NoahAdContext server config; an empty slot key
     * returns 2 without touching the config.
     */
    public static int getScrollCardIntervalBySlot(String slot) {
        if (StringUtils.isEmpty(slot)) {
            return DEFAULT_CARD_INTERVAL;
        }
        return NoahAdContext.getAdContext().getServerConfig().getSlotIntConfig(slot, "na_scroll_card_interval", DEFAULT_CARD_INTERVAL);
    }

    /**
     * Carries the same fields as the touch-area AdInfo but is a plain AdInfo without a
     * getServerConfig override.
     */
    private static AdInfo buildMatchParams(AdnAdapter adapter) {
        AdInfo adInfo = new AdInfo();
        adInfo.slotKey = adapter.getAdnInfo().getSlotKey();
        adInfo.adnId = adapter.getAdnInfo().getAdnId();
        adInfo.ind1 = adapter.getAdProduct().getInd1();
        adInfo.ind2 = adapter.getAdProduct().getInd2();
        adInfo.ind3 = adapter.getAdProduct().getInd3();
        adInfo.accountId = adapter.getAdProduct().getAccountId();
        adInfo.createType = adapter.getAdProduct().getCreateType();
        adInfo.price = adapter.getPrice();
        adInfo.hcDsp = adapter.getAdProduct().getHcDsp();
        adInfo.adData = adapter.getAdProduct();
        return adInfo;
    }
}
