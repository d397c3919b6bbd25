/*
 * Wraps one ad-network entry of a server config JSON object and reads most settings from it on
 * demand, each with a fixed default when the key is absent. Per-request state such as the slot
 * key, bid outcome, price factor, overridden ad count and type, and request URL, token and session
 * lives in plain fields that callers set. Several answers look up slot configuration through the
 * shared ad context or the cache manager using the slot key, so setSlotKey should run before
 * isBlocked, isValid, isHuichuanPrime or getDiscount. Static sparse arrays turn numeric network
 * and ad-type ids into display names, with "none" when an id has no name. Two setters write back
 * into the wrapped JSON, so later reads of those keys see the new value.
 */
package com.elravo.sdk.business.config.server;

import android.util.SparseArray;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.BuildConfig;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.service.NoahAdContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdnInfo {

    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_ADN_ID = "adn_id";
    public static final String REQUEST_LEVEL = "request_level";
    private static final String TAG = "AdnInfo";
    private static final String KEY_PRIORITY = "priority";
    private static final String TIMEOUT = "timeout";
    private static final String CACHE_TIME = "cache_time";
    private static final String CACHE_SWITCH = "cache_switch";
    private static final String CACHE_COUNT = "cache_count";
    private static final String CACHE_EXPIRE_TIME = "cache_expire_time";
    private static final String CACHE_RETRY_TIME = "cache_retry_time";
    private static final String AD_CNT = "ad_cnt";
    private static final String AD_TYPE = "ad_type";
    private static final String ADN_BID_TYPE = "adn_bid_type";
    private static final String ADN_APP_KEY = "adn_app_key";
    private static final String RERANK_PRIORITY = "rerank_priority";
    private static final String ADN_BID_RESPONSE_TYPE = "adn_bid_response_type";
    private static final String ADN_SECRET_KEY = "adn_secret_key";
    private static final String STATE = "state";
    private static final String APP_NAME = "app_name";
    private static final String SHAKING_SWITCH = "shaking_switch";
    private static final String IMPRESSION_LIMIT_HOURLY = "impression_limit_hourly";
    private static final String IMPRESSION_LIMIT_DAILY = "impression_limit_daily";
    private static final String REQUEST_LIMIT_HOURLY = "request_limit_hourly";
    private static final String REQUEST_LIMIT_DAILY = "request_limit_daily";
    private static final String IMPRESSION_PERIOD = "impression_period";
    private static final String NO_AD_LIMIT = "no_ad_limit";
    private static final String NO_AD_SUSPEND_TIME = "no_ad_suspend_time";
    private static final String ENABLE_APP_CALL_PRELOAD = "enable_app_call_preload";
    private static final String ENABLE_AD_USED_PRELOAD = "enable_ad_used_preload";
    private static final String ENABLE_PERIODICITY_PRELOAD = "enable_periodicity_preload";
    private static final String ENABLE_RETRY_PRELOAD = "enable_retry_preload";
    private static final String PRICE = "price";
    private static final String FLOOR_PRICE = "floor_price";
    private static final String DISCOUNT = "discount";

    public static final String API_TYPE = "api_type";

    /**
     * Holds the caller's JSONObject by reference, not a copy, so setFloorPrice and
     * setRerankPriority change the same object any other holder sees.
     */
    private final JSONObject mJson;
    private int fallbackAdType;
    private String adnExtra;
    private int priorityLevel;
    private int sortWeight;
    private int bidStrategy;
    private int bidFlag;
    private boolean bidEnabled;
    private double bidPriceValue;
    private double priceFactor;
    private String mSlotKey;
    private int adCountOverride;
    private String secretKey;
    private String resultData;
    private String requestUrl;
    private String requestToken;
    private String sessionId;
    private String bidTag;
    private int bidStatus;
    /**
     * Both start at -1; floorPriceStatus becomes 1 only after setFloorPrice stores a value, and
     * bidRank changes only through setBidInfo.
     */
    private int bidRank = -1;
    private int floorPriceStatus = -1;
    private boolean responseEnabled;

    public AdnInfo(JSONObject jsonObject) {
        mJson = jsonObject;
    }

    public String getPlacementId() {
        return mJson.optString(KEY_PLACEMENT_ID, "");
    }

    public int getAdnId() {
        return mJson.optInt(KEY_ADN_ID, -1);
    }

    public int getShakingSwitch() {
        return mJson.optInt(SHAKING_SWITCH, 0);
    }

    public String getAdnIdText() {
        return String.valueOf(getAdnId());
    }

    public String getAdnName() {
        return getAdnNameById(getAdnId());
    }

    /**
     * Ids with no entry fall back to "none". A missing adn_id reads as -1, which has its own entry
     * in the table, so that case returns that entry's name rather than "none".
     */
    public static String getAdnNameById(int adnId) {
        String adnName = ADN_NAMES.get(adnId);
        if (StringUtils.isEmpty(adnName)) {
            return "none";
        } else {
            return adnName;
        }
    }

    /**
     * The localized table has no entries for ids 12 to 15 or 19, so those ids return "none" here
     * even though getAdnName names them.
     */
    public String getAdnNameCn() {
        String adnName = ADN_NAMES_CN.get(getAdnId());
        if (StringUtils.isEmpty(adnName)) {
            return "none";
        } else {
            return adnName;
        }
    }

    /**
     * Looks up the effective type from getAdType (api_type or the fallback), not the raw ad_type
     * value.
     */
    public String getAdTypeName() {
        String adTypeName = AD_TYPE_NAMES.get(getAdType());
        if (StringUtils.isEmpty(adTypeName)) {
            return "none";
        } else {
            return adTypeName;
        }
    }

    public String getAdnAppKey() {
        return mJson.optString(ADN_APP_KEY, "");
    }

    public String getAppName() {
        return mJson.optString(APP_NAME, "");
    }

    public long getImpressionLimitHourly() {
        return mJson.optLong(IMPRESSION_LIMIT_HOURLY, -1);
    }

    public long getImpressionLimitDaily() {
        return mJson.optLong(IMPRESSION_LIMIT_DAILY, -1);
    }

    public long getRequestLimitHourly() {
        return mJson.optLong(REQUEST_LIMIT_HOURLY, -1);
    }

    public long getRequestLimitDaily() {
        return mJson.optLong(REQUEST_LIMIT_DAILY, -1);
    }

    public long getImpressionPeriod() {
        // Converts seconds to milliseconds, so 30 becomes 30000; an absent key gives -1000 rather
        // than -1.
        return mJson.optLong(IMPRESSION_PERIOD, -1) * 1000;
    }

    public boolean isCacheSwitchOn() {
        // cache_switch 1 means always-on caching and 2 means on-demand; the two checks never both
        // hold, and an absent key (-1) satisfies neither.
        return mJson.optInt(CACHE_SWITCH, -1) == 1;
    }

    public boolean isCacheOnDemand() {
        return mJson.optInt(CACHE_SWITCH, -1) == 2;
    }

    public boolean isAppCallPreloadEnabled() {
        return mJson.optInt(ENABLE_APP_CALL_PRELOAD, -1) == 1;
    }

    public boolean isAdUsedPreloadEnabled() {
        return mJson.optInt(ENABLE_AD_USED_PRELOAD, -1) == 1;
    }

    public boolean isPeriodicityPreloadEnabled() {
        return mJson.optInt(ENABLE_PERIODICITY_PRELOAD, -1) == 1;
    }

    public boolean isRetryPreloadEnabled() {
        return mJson.optInt(ENABLE_RETRY_PRELOAD, -1) == 1;
    }

    public long getCacheExpireTime() {
        return mJson.optLong(CACHE_EXPIRE_TIME, -1);
    }

    public int getCacheCount() {
        return mJson.optInt(CACHE_COUNT, -1);
    }

    public long getCacheRetryTime() {
        return mJson.optLong(CACHE_RETRY_TIME, -1);
    }

    public int getAdCount() {
        // A positive override from setAdCount wins; setting it to 0 or a negative number falls
        // back to ad_cnt, which defaults to 1.
        return adCountOverride > 0 ? adCountOverride : mJson.optInt(AD_CNT, 1);
    }

    public boolean isAdmOrHcAdn() {
        // These id groups overlap: 12 counts for all three of the checks below, and 16 and 19
        // count for both the preferred and infoflow checks.
        return getAdnId() == 12 || getAdnId() == 13 || getAdnId() == 14 || getAdnId() == 15;
    }

    public boolean isPreferredAdn() {
        return getAdnId() == 1 || getAdnId() == 12 || getAdnId() == 19 || getAdnId() == 16;
    }

    public boolean isInfoflowAdn() {
        return getAdnId() == 12 || getAdnId() == 19 || getAdnId() == 16;
    }

    public boolean isSpecialAdn() {
        return isSpecialAdnId(getAdnId());
    }

    public static boolean isSpecialAdnId(int adnId) {
        return adnId == 2 || adnId == 3 || adnId == 18;
    }

    public void setAdCount(int adCount) {
        adCountOverride = adCount;
    }

    public boolean isResponseEnabled() {
        return responseEnabled;
    }

    public long getTimeout() {
        // Absent, zero and negative timeouts all become 15000 ms, so callers always get a positive
        // value.
        long timeout = mJson.optLong(TIMEOUT, 15000L);
        if (timeout <= 0) {
            timeout = 15000L;
        }
        return timeout;
    }

    public double getFloorPrice() {
        return mJson.optDouble(FLOOR_PRICE, -1);
    }

    public int getFloorPriceStatus() {
        return floorPriceStatus;
    }

    public void setFloorPrice(double price) {
        try {
            // org.json rejects NaN and infinite doubles with JSONException; the status then stays
            // at its previous value and the stored floor price is unchanged.
            mJson.put(FLOOR_PRICE, price);
            floorPriceStatus = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getPrice() {
        double price = mJson.optDouble(PRICE, -1);
        // Only network id 1 is scaled. priceFactor stays 0 until setPriceFactor runs, which makes
        // the price 0. With price 200 and factor 80, the result is 160.
        if (getAdnId() == 1) {
            // the price factor is a percentage
            price = price * getPriceFactor() / 100.0;
        }
        return price;
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean isHuichuanPrime() {
        // The slot setting defaults to 1, so the id check applies unless configuration turns it
        // off.
        if (NoahAdContext.getAdContext().getConfig().getSlotInt(mSlotKey, "use_huichuan_prime", 1) == 1) {
            if (getAdnId() == 16 || getAdnId() == 1
                    || getAdnId() == 14 || getAdnId() == 15) {
                return true;
            }
        }
        return false;
    }

    public boolean isInfoflowHuichuan() {
        return getAdnId() == 16;
    }

    public void setPriceFactor(double priceFactor) {
        this.priceFactor = priceFactor;
    }

    public double getPriceFactor() {
        return priceFactor;
    }

    public String getAdnExtra() {
        return adnExtra;
    }

    public void setAdnExtra(String adnExtra) {
        this.adnExtra = adnExtra;
    }

    public boolean isBidEnabled() {
        return bidEnabled;
    }

    public void setBidEnabled(boolean bidEnabled) {
        this.bidEnabled = bidEnabled;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public boolean isActive() {
        // A missing state key counts as active; any value other than 1 makes the entry inactive
        // and so invalid.
        return mJson.optInt(STATE, 1) == 1;
    }

    public boolean isValid() {
        return isActive() && !isBlocked();
    }

    public boolean isBlocked() {
        // The block list is a comma-separated list of numeric network ids read from slot config;
        // the first matching entry logs a warning and returns true.
        String list = NoahAdContext.getAdContext().getConfig().getSlotString(mSlotKey, "adn_block_list", "");
        if (StringUtils.isNotEmpty(list)) {
            String[] blockedAdnList = StringUtils.split(list, ",");
            for (String block : blockedAdnList) {
                if (getAdnId() == StringUtils.parseInt(block, -1)) {
                    RunLog.w(TAG, "[Noah-Core][%s] isBlock: adnId %d isBlocked", getSlotKey(), getAdnId());
                    return true;
                }
            }
        }
        return false;
    }

    public long getCacheTime() {
        // Converts minutes to milliseconds, so 5 becomes 300000; an absent key gives -60000.
        return mJson.optLong(CACHE_TIME, -1) * 60 * 1000;
    }

    public void setAdType(int adType) {
        fallbackAdType = adType;
    }

    public int getAdType() {
        // A positive api_type wins. Otherwise the value passed to setAdType is returned, which is
        // 0 if setAdType was never called.
        int key = mJson.optInt(API_TYPE, -1);
        return key <= 0 ? fallbackAdType : key;
    }

    public int getRawAdType() {
        return mJson.optInt(AD_TYPE, -1);
    }

    public int getBidType() {
        // An absent adn_bid_type counts as type 2, so the type-3 and type-4 checks below are false
        // unless the server sets those values.
        return mJson.optInt(ADN_BID_TYPE, 2);
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public double getDiscount(Map<String, String> extraInfo) {
        // A discount cached for the slot and extra info takes precedence over the JSON value. A
        // positive discount is treated as a percentage and scaled by 0.01. Zero, negative, absent
        // or unparsable values give 1.0, meaning the price is left unchanged.
        String discountString = CacheManager2.getInstance().getDiscount(getSlotKey(), extraInfo);
        double discount;
        if (StringUtils.isNotEmpty(discountString)) {
            discount = StringUtils.parseDouble(discountString, -1);
        } else {
            discount = mJson.optDouble(DISCOUNT, -1);
        }
        if (discount > 0) {
            discount = StringUtils.mul(discount, 0.01);
        } else {
            discount = 1.0;
        }
        return discount;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public int getBidStrategy() {
        return bidStrategy;
    }

    public void setBidStrategy(int bidStrategy) {
        this.bidStrategy = bidStrategy;
    }

    public int getBidFlag() {
        return bidFlag;
    }

    public void setBidFlag(int bidFlag) {
        this.bidFlag = bidFlag;
    }

    public boolean isBidResponseDirect() {
        return mJson.optInt(ADN_BID_RESPONSE_TYPE, -1) == 1;
    }

    public boolean isBidType3OrDirect() {
        return getBidType() == 3 || isBidResponseDirect();
    }

    public boolean isBidCompatible() {
        return isBidType4() || isBidResponseDirect();
    }

    public boolean isBidType4() {
        return getBidType() == 4;
    }

    public double getPriority() {
        return mJson.optDouble(RERANK_PRIORITY, -1);
    }

    public void setRerankPriority(double priority) {
        try {
            // Writes into the wrapped JSON so getPriority returns this value afterwards; a
            // non-finite priority is rejected by org.json and only logged.
            mJson.put(RERANK_PRIORITY, priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSlotKey() {
        return mSlotKey;
    }

    public boolean hasBidResult() {
        // bidStatus is 0 until setBidInfo supplies a non-zero status.
        return bidStatus != 0;
    }

    /**
     * Replaces all bid outcome fields together; this is the only place responseEnabled, bidRank
     * and bidTag are assigned.
     */
    public void setBidInfo(int bidStatus, double bidPriceValue, boolean responseEnabled, int bidRank, String bidTag) {
        this.bidStatus = bidStatus;
        this.bidPriceValue = bidPriceValue;
        this.responseEnabled = responseEnabled;
        this.bidRank = bidRank;
        this.bidTag = bidTag;
    }

    public int getBidResult() {
        return bidStatus;
    }

    public int getBidTimeout() {
        return bidStatus == 2 ? 6 : 8;
    }

    public int getBidRank() {
        return bidRank;
    }

    public double getBidPriceValue() {
        return bidPriceValue;
    }

    public void setSlotKey(String slotKey) {
        mSlotKey = slotKey;
    }

    public double getSspFloorPrice() {
        return getFloorPrice();
    }

    public int getAdnPriority() {
        return getSortWeight();
    }

    public String getExpIds() {
        return mJson.optString("exp_ids", "");
    }

    public String getMediationServerIp() {
        return mJson.optString("mediation_server_ip", "");
    }

    public String getTrafficIds() {
        return mJson.optString("traffic_ids", "");
    }

    public boolean isPriceAndAd() {
        return mJson.optInt("price_and_ad", 0) == 1;
    }

    public boolean isSupportRerankCache() {
        // Reranked caching is allowed exactly when cache_switch is 2.
        return isCacheOnDemand();
    }

    public int getInsuranceLoadType() {
        return mJson.optInt("insurance_load_type", 0);
    }

    public double getInsuranceLoadRate() {
        return mJson.optDouble("insurance_load_rate", 0);
    }

    public int getInsuranceLoadIndex() {
        return mJson.optInt("insurance_load_index", 0);
    }

    /**
     * Filled once by the static block when the class loads and read-only afterwards.
     */
    private static SparseArray<String> ADN_NAMES;
    private static SparseArray<String> ADN_NAMES_CN;
    private static SparseArray<String> AD_TYPE_NAMES;

    static {
        initAdnNames();
        initAdnNamesCn();
        initAdTypeNames();
    }

    private static void initAdnNames() {
        ADN_NAMES = new SparseArray<>();
        ADN_NAMES.put(10008, "UCAds");
        ADN_NAMES.put(10007, "Facebook");
        ADN_NAMES.put(10006, "Admob");
        ADN_NAMES.put(10000, "Vungle");
        ADN_NAMES.put(10005, "Tapjoy");
        ADN_NAMES.put(10002, "IronSource");
        ADN_NAMES.put(10003, "Adcolony");
        ADN_NAMES.put(10004, "Applovin");
        ADN_NAMES.put(10001, "Starapp");
        ADN_NAMES.put(10010, "Unity");
        ADN_NAMES.put(2, "Pangolin");
        ADN_NAMES.put(3, "Tencent");
        ADN_NAMES.put(5, "Px");
        ADN_NAMES.put(1, "Huichuan");
        ADN_NAMES.put(4, "Hongshun");
        ADN_NAMES.put(6, "KaiJia");
        ADN_NAMES.put(7, "Baidu");
        ADN_NAMES.put(20, "Fasion");
        ADN_NAMES.put(8, "寄吧");
        ADN_NAMES.put(9, "Alimama");
        ADN_NAMES.put(21, "AlimamaUC");
        ADN_NAMES.put(10, "HuaWei");
        ADN_NAMES.put(-1, "DianGuan");
        ADN_NAMES.put(11, "Jingdong");
        ADN_NAMES.put(12, "AdmBusiness");
        ADN_NAMES.put(13, "AdmMarket");
        ADN_NAMES.put(14, "HcBrand");
        ADN_NAMES.put(15, "HcDefault");
        ADN_NAMES.put(16, "InfoflowHuichuan");
        ADN_NAMES.put(19, "InfoflowHuichuan");
        ADN_NAMES.put(17, "YouKeYing");
        ADN_NAMES.put(18, "TANX");
        ADN_NAMES.put(22, "Aad");
        ADN_NAMES.put(23, "IQY");
        ADN_NAMES.put(25, "VIVO");
        ADN_NAMES.put(24, "MIMO");
        ADN_NAMES.put(26, "OPPO");
        ADN_NAMES.put(27, "QUMENG");
        ADN_NAMES.put(28, "DOMOB");
    }

    private static void initAdnNamesCn() {
        ADN_NAMES_CN = new SparseArray<>();
        ADN_NAMES_CN.put(10008, "UCAds");
        ADN_NAMES_CN.put(10007, "Facebook");
        ADN_NAMES_CN.put(10006, "Admob");
        ADN_NAMES_CN.put(10000, "Vungle");
        ADN_NAMES_CN.put(10005, "Tapjoy");
        ADN_NAMES_CN.put(10002, "IronSource");
        ADN_NAMES_CN.put(10003, "Adcolony");
        ADN_NAMES_CN.put(10004, "Applovin");
        ADN_NAMES_CN.put(10001, "Starapp");
        ADN_NAMES_CN.put(10010, "Unity");
        ADN_NAMES_CN.put(2, "穿山甲");
        ADN_NAMES_CN.put(3, "优量汇");
        ADN_NAMES_CN.put(5, "派金");
        ADN_NAMES_CN.put(1, "汇川");
        ADN_NAMES_CN.put(4, "弘顺");
        ADN_NAMES_CN.put(6, "铠甲");
        ADN_NAMES_CN.put(7, "百度");
        ADN_NAMES_CN.put(20, "乐游");
        ADN_NAMES_CN.put(8, "快手");
        ADN_NAMES_CN.put(9, "阿里妈妈");
        ADN_NAMES_CN.put(21, "阿里妈妈UC");
        ADN_NAMES_CN.put(10, "华为");
        ADN_NAMES_CN.put(-1, "趣头条");
        ADN_NAMES_CN.put(11, "京东");
        ADN_NAMES_CN.put(17, "游可赢");
        ADN_NAMES_CN.put(18, "TANX");
        ADN_NAMES_CN.put(22, "Aad");
        ADN_NAMES_CN.put(23, "爱奇艺");
        ADN_NAMES_CN.put(25, "VIVO");
        ADN_NAMES_CN.put(24, "米盟");
        ADN_NAMES_CN.put(26, "OPPO");
        ADN_NAMES_CN.put(27, "趣盟");
        ADN_NAMES_CN.put(16, "XSS");
        ADN_NAMES_CN.put(28, "多盟");
    }


    private static void initAdTypeNames() {
        AD_TYPE_NAMES = new SparseArray<>();
        AD_TYPE_NAMES.put(1, "Native");
        AD_TYPE_NAMES.put(2, "Banner_300_250");
        AD_TYPE_NAMES.put(3, "Banner_320_50");
        AD_TYPE_NAMES.put(4, "Banner_320_100");
        AD_TYPE_NAMES.put(5, "Interstitial");
        AD_TYPE_NAMES.put(6, "RewardedVideo");
        AD_TYPE_NAMES.put(7, "Splash");
        AD_TYPE_NAMES.put(9, "FullScreen");
        AD_TYPE_NAMES.put(100, "Unified");
    }

    /**
     * 获取sdk配置在buildconfig中的值，条目格式为 "slotKey:key:value"
     */
    public static String getConfigValue(String slotKey, String key) {
        // Entries use the form given above, and the first entry with a matching prefix wins.
        // Because everything after the prefix is returned, a value may contain colons. For
        // example, "s1:timeout:3000" with slot "s1" and key "timeout" gives "3000". No match
        // returns "".
        for (String v : BuildConfig.PRESET_CONFIGS) {
            String prefix = slotKey + ":" + key + ":";
            if (v.startsWith(prefix)) {
                return v.substring(prefix.length());
            }
        }
        return "";
    }

    public boolean isTestFlag() {
        return getTestFlag() == 1;
    }

    public int getTestFlag() {
        return mJson.optInt("test_flag", 0);
    }

    public String getBidTag() {
        return bidTag;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getNoAdLimit() {
        // Both no-ad settings default to -1 when the server omits them.
        return mJson.optInt(NO_AD_LIMIT, -1);
    }

    public int getNoAdSuspendTime() {
        return mJson.optInt(NO_AD_SUSPEND_TIME, -1);
    }

    public int getRequestLevel() {
        return mJson.optInt(REQUEST_LEVEL, 0);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
