package com.elravo.sdk.business.fetchad;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.NoahAdContext;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps an ad's estimated price to a value level of 2, 1 or 0, using three price thresholds read
 * per slot from "ad_est_value_level_price_mapping" as a comma-separated string. The parsed
 * thresholds are cached per slot together with the raw string they came from, and are parsed again
 * only when that string changes.
 */
public class EstimatedValueLevelCalculator {

    private static final String TAG = "ad_est_value";

    /**
     * Slot key to parsed thresholds. It is read only when the slot's current config string equals
     * the one stored in configCache.
     */
    private final static Map<String, List<Double>> levelCache = new ConcurrentHashMap<>();

    private final static Map<String, String> configCache = new ConcurrentHashMap<>();

    public static int getEstimatedValueLevel(AdRequestTask task, double estPrice) {
        String priceConfig = NoahAdContext.getAdContext().getConfig().getSlotStringConfig(
            task.getSlotKey(), "ad_est_value_level_price_mapping", "");
        List<Double> levels;
        if (!StringUtils.equals(priceConfig, configCache.get(task.getSlotKey()))) {

            RunLog.d(TAG, "getEstimatedValueLevel , config changed ,  slotKey: " + task.getSlotKey());

            levels = parseLevelConfig(task, priceConfig);
            levelCache.put(task.getSlotKey(), levels);
            configCache.put(task.getSlotKey(), priceConfig);
        } else {
            RunLog.d(TAG, "getEstimatedValueLevel , config not change, use cache ,  slotKey: " + task.getSlotKey());

            levels = levelCache.get(task.getSlotKey());
        }
        // Thresholds are checked in order, and the first one the price reaches decides: index 0
        // gives 2, index 1 gives 1 and index 2 gives 0. No hit, or no valid config, gives 1. With
        // "10,5,1", a price of 12 gives 2, 7 gives 1, 3 gives 0 and 0.5 gives 1.
        if (!CollectionUtil.isEmpty(levels)) {
            for (int i = 0; i < levels.size(); i++) {
                if (estPrice >= levels.get(i)) {
                    if (i == 0) {
                        RunLog.d(TAG, "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ,est price: " + estPrice + " ,  match high level, config: " + priceConfig);

                        return 2;

                    } else if (i == 2) {
                        RunLog.d(TAG, "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ,est price: " + estPrice + " ,  match low level, config: " + priceConfig);

                        return 0;
                    } else {
                        RunLog.d(TAG, "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ,est price: " + estPrice + " ,  match normal level, config: " + priceConfig);

                        return 1;
                    }
                }
            }

            RunLog.d(TAG, "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ,est price: " + estPrice + " , no matching level, config: " + priceConfig);

            return 1;
        } else {
            return 1;
        }
    }


    private static List<Double> parseLevelConfig(AdRequestTask task, String config) {
        if (StringUtils.isEmpty(config)) {
            RunLog.i(TAG, "parseEstimatedValueLevelConfig , config is empty, slot: " + task.getSlotKey());
            return Collections.emptyList();
        }

        try {
            List<Double> levels = new LinkedList<>();
            String[] configs = config.split(",");
            // Anything other than exactly three parts yields an empty list, which
            // getEstimatedValueLevel maps to level 1. That empty list is cached for the slot like
            // a valid one.
            if (configs.length != 3) {
                RunLog.i(TAG, "parseEstimatedValueLevelConfig , parse result is invalid, slot: " + task.getSlotKey());

                return Collections.emptyList();
            } else {
                for (String s : configs) {
                    levels.add(NumberUtil.toDouble(s.trim()));
                }
                return levels;
            }
        } catch (Throwable t) {
            // Any parse failure also falls back to an empty list.
            RunLog.e(TAG, "parseEstimatedValueLevelConfig error, slot: " + task.getSlotKey(), t);
        }


        return Collections.emptyList();

    }

}
