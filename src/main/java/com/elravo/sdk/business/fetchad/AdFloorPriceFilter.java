/*
 * Drops ad candidates whose bid price is NaN or below a per-ad floor price, and builds floor-price
 * stats for reporting. filterByFloorPrice takes one dynamic floor for the whole list, then asks
 * isFilteredByFloorPrice about each adapter. That method gets the floor from getFloorPricePair and
 * applies it only when shouldFilterByPriority allows it. getFloorPricePair stores the resulting
 * (price, source) pair and the dynamic floor it used on the ad asset, under keys 1141 and 1142.
 * Later calls with the same dynamic floor, and buildFloorPriceStats, read that stored pair instead
 * of working it out again.
 */
package com.elravo.sdk.business.fetchad;

import android.util.Pair;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;
import com.elravo.sdk.service.NoahAdContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdFloorPriceFilter {
    private static final String TAG = "AdFloorPriceFilter";
    private static final String AD_FLOOR_PRICE_KEY = "client_request_ad_floor_price";

    private static final int SOURCE_NONE = -1;
    private static final int SOURCE_DYNAMIC = 1;
    private static final int SOURCE_MEDIA = 2;
    private static final int SOURCE_RULE = 3;

    /**
     * Removes rejected adapters from the caller's list in place. It returns true only when a
     * non-empty list ends up empty, so an empty input returns false.
     */
    public static boolean filterByFloorPrice(AdRequestTask task, List<AdnAdapter> allAdList) {
        if (allAdList.size() > 0) {
            LogUtil.log(TAG, "-----------------before sort price-----------------");
            double maxFloorPrice = getMaxFloorPrice(allAdList);
            Iterator<AdnAdapter> iterator = allAdList.iterator();
            List<Object> hcIds = new ArrayList<>();
            while (iterator.hasNext()) {
                AdnAdapter adAdapter = iterator.next();
                // A NaN price is dropped here even when priority gating would skip the floor
                // check. The check runs with isSecond true, so any ad it rejects is marked "1"
                // under key 1107.
                if (Double.isNaN(adAdapter.getPrice()) || isFilteredByFloorPrice(adAdapter, maxFloorPrice, true)) {
                    // Only ids of adapters with adn id 16 go into the hcIds list used for the
                    // tracking event; every other rejected adapter is removed without being
                    // recorded.
                    if (adAdapter.getAdnInfo().getAdnId() == 16) {
                        hcIds.add(adAdapter.getAdAsset().getAdId());
                        LogUtil.log(TAG, "noah discard hc title:" + adAdapter.getAdAsset().getTitle() + " pid:" + adAdapter.getAdAsset().getPlacementId() + " demand:" + adAdapter.getAdAsset().getDemand() + " id:" + adAdapter.getAdAsset().getAdId());
                    }
                    iterator.remove();
                }
            }
            // The event is sent only when at least one id was collected and a task was given.
            if (!CollectionUtil.isEmpty(hcIds) && task != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("ids", hcIds);
                task.trackTaskEvent("filter_by_floor_price", data);
            }

            if (allAdList.size() == 0) {
                LogUtil.log(TAG, "noah filter all");
                return true;
            }
        }

        return false;
    }

    /**
     * Scans in list order and returns the first positive dynamic floor, not the largest one.
     * Returns -1 when the list is empty or no value is positive.
     */
    private static double getMaxFloorPrice(List<AdnAdapter> allAdList) {
        for (AdnAdapter adAdapter : allAdList) {
            double maxFloorPrice = adAdapter.getAdAsset().getDynamicFloorPrice();
            if (maxFloorPrice > 0) {
                return maxFloorPrice;
            }
        }
        return -1;
    }

    public static boolean shouldFilterByPriority(AdRequestTask task, AdnAdapter adAdapter) {
        if (SdkDebugEnvoy.getInstance().disableFloorPriceFilter()) {
            return false;
        }
        // The per-slot switch defaults to 1. A value of 0 turns filtering off for this slot.
        if (task.getAdContext().getConfig().getIntConfig(adAdapter.getAdnInfo().getSlotKey(), "enable_floor_price_filter", 1) == 0) {
            return false;
        }
        // 保底价筛选的优先级范围，格式“起始|结束”，优先级在范围内时才做保底价的筛选
        String[] ranges = StringUtils.split(task.getAdContext().getConfig().getStringConfig(adAdapter.getAdnInfo().getSlotKey(), "floor_price_priority_filter_range", "90|100"), "|");
        // A range string without a "|" splits into a single part, and the floor filter is then
        // skipped.
        if (ranges.length <= 1) {
            return false;
        }

        // A bound that cannot be parsed becomes -1, which turns filtering off. Both bounds are
        // inclusive: with the default "90|100", priority 90 or 100 is filtered and 89 is not.
        float start = NumberUtil.toFloat(ranges[0], -1.0f);
        float end = NumberUtil.toFloat(ranges[1], -1.0f);
        double currentPriority = adAdapter.getAdAsset().getPriority();
        if (end < 0 || start < 0 || !(currentPriority >= start && currentPriority <= end)) {
            return false;
        }
        // 黑名单模式：默认空时全部平台生效，黑名单中的平台不做保底价筛选
        List<String> blackList = Arrays.asList(StringUtils.split(task.getAdContext().getConfig().getStringConfig(adAdapter.getAdnInfo().getSlotKey(), "floor_price_filter_list", ""), "|"));
        return !blackList.contains(String.valueOf(adAdapter.getAdAsset().getAdnId()));
    }

    public static boolean isFilteredByFloorPrice(AdnAdapter adAdapter, double maxFloorPrice, boolean isSecond) {
        boolean isFilter = false;
        AdRequestTask task = adAdapter.getAdTask();
        Pair<Double, Integer> floorPricePair = getFloorPricePair(adAdapter, maxFloorPrice);
        double floorPrice = floorPricePair.first;

        // 缓存一下floorPrice
        adAdapter.getAdAsset().put(1108, floorPrice);
        // 最终结果取决于优先级和最终产生的floor价格
        if (shouldFilterByPriority(task, adAdapter)) {
            if (floorPricePair.first == 0 && floorPricePair.second == SOURCE_RULE) {
                // 该场景下，floorPrice由规则引擎设置为0, 则认为不启用本次保底价过滤
                isFilter = false;
            } else {
                double price = adAdapter.getPrice();
                // A floor of zero or less means no floor, and only a NaN price is rejected. For
                // example, price 1.8 against floor 2.5 is rejected, while 1.8 against floor 0
                // passes.
                isFilter = Double.isNaN(price) || (floorPrice > 0 && price < floorPrice);
                if (isFilter) {
                    // Records which pass rejected the ad. buildFloorPriceStats later reports it as
                    // bidding_floor_filter, using "0" when nothing was stored.
                    adAdapter.getAdAsset().put(1107, isSecond ? "1" : "0");
                }
                LogUtil.log(TAG, (isFilter ? "filter" : "not filter") + (!isSecond ? " 第一次 price:" : " 第二次 price:") + price + " floorPrice:" + floorPrice + (task.isDemandScene() ? " 来自preload" : "") + " adnId:" + adAdapter.getAdnInfo().getAdnId() + " ssp_price:" + adAdapter.getAdnInfo().getSspFloorPrice() + " media_price:" + getMediaFloorPrice(task) + " dynamic_price:" + maxFloorPrice + " priority:" + adAdapter.getAdAsset().getPriority() + " id:" + adAdapter.getAdAsset().getAdId() + " pid:" + adAdapter.getAdAsset().getPlacementId() + " demand:" + adAdapter.getAdAsset().getDemand() + " title:" + adAdapter.getAdAsset().getTitle() + " task:" + task.getTaskId());
            }
        } else {
            isFilter = false;
            LogUtil.log(TAG, "jump priority:" + adAdapter.getAdAsset().getPriority() + (!isSecond ? " 第一次" : " 第二次") + (task.isDemandScene() ? " 来自preload" : "") +
                    " adnId:" + adAdapter.getAdnInfo().getAdnId() + " id:" + adAdapter.getAdAsset().getAdId() + " pid:" + adAdapter.getAdAsset().getPlacementId() + " demand:" + adAdapter.getAdAsset().getDemand() + " title:" + adAdapter.getAdAsset().getTitle() + " task:" + task.getTaskId());
        }

        return isFilter;
    }

    private static Pair<Double, Integer> getFloorPricePair(AdnAdapter adAdapter, double maxFloorPrice) {
        // 判断缓存是否可以使用
        Pair<Double, Integer> floorPricePair = adAdapter.getAdAsset().get(1141, null);
        if (floorPricePair != null) {
            Double cacheMaxFloorPrice = adAdapter.getAdAsset().get(1142, null);
            // The stored pair is reused only if it was computed with the same dynamic floor. A
            // different maxFloorPrice leads to a fresh calculation that overwrites both keys.
            if (cacheMaxFloorPrice != null && cacheMaxFloorPrice == maxFloorPrice) {
                // 使用缓存的数据
                RunLog.d("Noah-RuleEngine", "AdFloorPriceFilter" + " ,get max floor price, use cache value, adId: " + adAdapter.getAdAsset().getAssetId());
                return floorPricePair;
            }
        }

        // 规则优先生效
        if (isRuleFloorPriceEnabled(adAdapter)) {
            Pair<Double, Integer> ruleFloorPricePair = getRuleFloorPrice(adAdapter, maxFloorPrice);
            // A null result, meaning the rule failed or did not return a number, falls through to
            // the comparison of price sources below.
            if (ruleFloorPricePair != null) {
                adAdapter.getAdAsset().put(1141, ruleFloorPricePair);
                adAdapter.getAdAsset().put(1142, maxFloorPrice);
                return ruleFloorPricePair;
            }
        }


        // The floor starts at the SSP price, and the source stays SOURCE_NONE while that price is
        // kept. Media and dynamic prices replace it only when they are positive and strictly
        // higher. Example: SSP 1.0, media 2.5, dynamic 2.0 gives (2.5, SOURCE_MEDIA), while SSP
        // 3.0 with the same media and dynamic prices gives (3.0, SOURCE_NONE).
        int floorPriceFrom = SOURCE_NONE;
        double sspPrice = adAdapter.getAdnInfo().getSspFloorPrice();
        double floorPrice = sspPrice;
        double mediaPrice = getMediaFloorPrice(adAdapter.getAdTask());
        if (mediaPrice > 0 && Double.compare(mediaPrice, floorPrice) > 0) {
            floorPrice = mediaPrice;
            floorPriceFrom = SOURCE_MEDIA;
        }
        if (maxFloorPrice > 0 && Double.compare(maxFloorPrice, floorPrice) > 0) {
            floorPrice = maxFloorPrice;
            floorPriceFrom = SOURCE_DYNAMIC;
        }

        floorPricePair = new Pair<>(floorPrice, floorPriceFrom);
        adAdapter.getAdAsset().put(1141, floorPricePair);
        adAdapter.getAdAsset().put(1142, maxFloorPrice);
        return floorPricePair;
    }

    /**
     * 从规则引擎计算出结果
     */
    private static Pair<Double, Integer> getRuleFloorPrice(AdnAdapter adAdapter, double dynamicFloorPrice) {
        // Evaluates the "floor_price_model" rule for this adapter. Any numeric result is accepted,
        // including 0, which isFilteredByFloorPrice treats as turning the filter off.
        RuleResult ruleResult = RulerRegistry.getInstance().evaluateRule("floor_price_model", adAdapter);
        if (ruleResult.isSuccess() && (ruleResult.getResult() instanceof Number)) {
            return new Pair<>(ruleResult.getNumberResult().doubleValue(), SOURCE_RULE);
        }
        return null;
    }

    /**
     * 规则方式计算保底价是否开启
     */
    private static boolean isRuleFloorPriceEnabled(AdnAdapter adAdapter) {
        // The rule path is used only when the config value is exactly 1. The default is 0.
        return NoahAdContext.getAdContext().getConfig().getIntConfig(adAdapter.getAdTask().getSlotKey(), "floor_price_from_rule_enable", 0) == 1;
    }

    /**
     * Reads the media floor from the request's app params. It returns -1 when the params map is
     * null or the key is missing or empty.
     */
    private static double getMediaFloorPrice(AdRequestTask task) {
        Map<String, String> appParams = task.getRequestInfo().appParams;
        double price = -1;
        if (appParams != null && StringUtils.isNotEmpty(appParams.get(AD_FLOOR_PRICE_KEY))) {
            price = NumberUtil.toDouble(appParams.get(AD_FLOOR_PRICE_KEY));
        }
        return price;
    }

    /**
     * Works out the dynamic floor again from the given list. A stored pair is used whatever
     * dynamic floor produced it; only when there is none is the pair computed, and that also
     * stores it.
     */
    public static Map<String, String> buildFloorPriceStats(List<AdnAdapter> adAdapterListRequest, AdnAdapter adAdapter) {
        Map<String, String> statsMap = new HashMap<>();
        double sspFloorPrice = adAdapter.getAdnInfo().getSspFloorPrice();
        double maxFloorPrice = getMaxFloorPrice(adAdapterListRequest);
        double mediaFloorPrice = getMediaFloorPrice(adAdapter.getAdTask());
        statsMap.put("ssp_floor_price", String.valueOf(sspFloorPrice));
        statsMap.put("dynamic_floor_price", String.valueOf(maxFloorPrice));
        statsMap.put("media_floor_price", String.valueOf(mediaFloorPrice));
        Pair<Double, Integer> floorPricePair = adAdapter.getAdAsset().get(1141, null);
        if (floorPricePair == null) {
            floorPricePair = getFloorPricePair(adAdapter, maxFloorPrice);
        }
        statsMap.put("floor_price", String.valueOf(floorPricePair.first));
        statsMap.put("floor_price_from", String.valueOf(floorPricePair.second));
        statsMap.put("bidding_floor_filter", adAdapter.getAdAsset().get(1107, "0"));

        LogUtil.log(TAG, "stat info:" + statsMap.toString() + " ad：" + adAdapter.getAdAsset().getAssetId());
        return statsMap;
    }
}
