/*
 * Holds one ad's values in an int-keyed map guarded by the object's monitor, beside two string
 * maps for extras and stats and the AdnInfo fixed at construction. Producers put under the KEY_
 * constants, and every typed getter goes through get(key, default), so the default's type decides
 * both the result and which stored types are accepted: a typed default converts numbers and
 * stringifies for String, while a null default returns the stored object unchecked. A value put
 * under a key must therefore match what that key's getter asks for.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.common.Image;
import com.elravo.sdk.business.config.server.AdnInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad's material and numbers, kept under int keys (1049 slot, 105 price, 1060 floor, 1010 ad
 * type, 1012 bitmap, 1021 shake data ...). The typed getters read those keys.
 */
public class AdProduct {

    /**
     * Keys 100 to 145 run without gaps; a getter and the code that stores its value share only the
     * number, so renumbering a key makes its getter fall back to the default.
     */
    public static final int KEY_TITLE = 100;
    public static final int KEY_DESCRIPTION = 101;
    public static final int KEY_ICON = 102;
    public static final int KEY_COVER = 103;
    public static final int KEY_CALL_TO_ACTION = 104;
    public static final int KEY_PRICE = 105;
    public static final int KEY_VIDEO_URL = 106;
    public static final int KEY_CREATE_TYPE = 107;
    public static final int KEY_INTERACT_TYPE = 108;
    public static final int KEY_AD_ID = 109;
    public static final int KEY_COVERS = 110;
    public static final int KEY_IS_APP = 111;
    public static final int KEY_SEARCH_ID = 112;
    public static final int KEY_REWARD_TYPE = 113;
    public static final int KEY_DOWNLOAD_APK_INFO = 114;
    public static final int KEY_CLICK_URL = 115;
    public static final int KEY_ACCOUNT_ID = 116;
    public static final int KEY_DSP_ID = 117;
    public static final int KEY_IND1 = 118;
    public static final int KEY_IND2 = 119;
    public static final int KEY_IND3 = 120;
    public static final int KEY_SECOND_PRICE = 121;
    public static final int KEY_DYNAMIC_FLOOR_PRICE = 122;
    public static final int KEY_ASSET_ID = 123;
    public static final int KEY_SESSION_ID = 124;
    public static final int KEY_VIDEO_DURATION = 125;
    public static final int KEY_ADN_LOGO = 126;
    public static final int KEY_SLITHER_CONTROL = 127;
    public static final int KEY_CARD_INTERVAL = 128;
    public static final int KEY_CAN_REUSE = 129;
    public static final int KEY_FROM_REUSE = 130;
    public static final int KEY_REUSE_EVENT = 131;
    public static final int KEY_TOUCH_AREA_SERVICE = 132;
    public static final int KEY_VIEW_TOUCH_SERVICE = 133;
    public static final int KEY_AD_LOGO_BITMAP = 134;
    public static final int KEY_DEMAND = 135;
    public static final int KEY_HC_DSP = 136;
    public static final int KEY_AD_SOURCE_TYPE = 137;
    public static final int KEY_BID_PRIORITY = 138;
    public static final int KEY_RERANK_PRIORITY = 139;
    public static final int KEY_WIN_PRICE = 140;
    public static final int KEY_LOSS_REASON = 141;
    public static final int KEY_LOSS_REASON_TYPE = 142;
    public static final int KEY_AD_STRUCT = 143;
    public static final int KEY_CONTENT_INFO = 144;
    public static final int KEY_ADVERTISER_INFO = 145;
    /**
     * These keys lie outside the 100 to 145 run and must stay distinct from it and from the 2001
     * to 2054 keys below, since one map holds them all.
     */
    public static final int KEY_FLOOR_PRICE = 1060;
    public static final int KEY_AD_TYPE = 1010;
    public static final int KEY_SHAKE_DATA = 1021;
    public static final int KEY_IMAGE_CALLBACK = 1025;
    public static final int KEY_PRIORITY = 1047;
    public static final int KEY_SLOT_KEY = 1049;

    /**
     * All keyed values; put and get are synchronized, so a read never sees the map mid-update.
     */
    private final Map<Integer, Object> values = new HashMap<>();
    /**
     * String pairs added by putExtra; getExtras hands out this map itself.
     */
    private final Map<String, String> extras = new HashMap<>();
    /**
     * Stats pairs added by putExtraInfo and returned by getExtraStats.
     */
    private final Map<String, String> extraInfo = new HashMap<>();
    /**
     * May be null; getAdnId and getPlacementId then return 0 and an empty string.
     */
    private final AdnInfo adnInfo;

    public AdProduct(AdnInfo adnInfo) {
        this.adnInfo = adnInfo;
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /**
     * A later put under the same key replaces the earlier value; a null value reads as absent, so
     * get returns the default.
     */
    public synchronized void put(int key, Object value) {
        values.put(key, value);
    }

    /**
     * The value under key when it has the default's type (or no default is given), else the
     * default. An int default also answers a stored Number.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key, T defValue) {
        Object value = values.get(key);
        if (value == null) {
            return defValue;
        }
        // isInstance tests the default's runtime class, so an Integer default matches only a
        // stored Integer; with a null default nothing is checked, and the cast is only tested
        // where the caller assigns the result.
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // Numbers convert to the default's type: a stored Integer 3 with default 0d gives 3.0,
        // Double 2.7 with default 0 gives 2, and Long 5000000000 with an int default narrows to
        // 705032704. Short and Byte defaults are not converted.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (defValue instanceof Integer) {
                return (T) Integer.valueOf(n.intValue());
            } else if (defValue instanceof Double) {
                return (T) Double.valueOf(n.doubleValue());
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(n.longValue());
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(n.floatValue());
            }
        }
        // Any other non-null value under a String default is stringified, e.g. Integer 42 gives
        // "42".
        if (defValue instanceof String) {
            return (T) String.valueOf(value);
        }
        // Reached for mismatches such as a stored String "true" under a Boolean default: strings
        // are never parsed, so the default false comes back.
        return defValue;
    }

    private String str(int key) {
        // Empty string for an absent key, so getters built on str never return null; a stored
        // number comes back as its text.
        return get(key, "");
    }

    public String getAdId() {
        return str(KEY_AD_ID);
    }

    public String getAssetId() {
        return str(KEY_ASSET_ID);
    }

    public void setAssetId(String assetId) {
        put(KEY_ASSET_ID, assetId);
    }

    public int getAdnId() {
        return adnInfo != null ? adnInfo.getAdnId() : 0;
    }

    public String getPlacementId() {
        return adnInfo != null ? adnInfo.getPlacementId() : "";
    }

    public String getSlotKey() {
        return str(KEY_SLOT_KEY);
    }

    public String getSessionId() {
        return str(KEY_SESSION_ID);
    }

    public String getSearchId() {
        return str(KEY_SEARCH_ID);
    }

    public String getAdSearchId() {
        return getSearchId();
    }

    public String getTitle() {
        return str(KEY_TITLE);
    }

    public String getDescription() {
        return str(KEY_DESCRIPTION);
    }

    public String getCallToAction() {
        return str(KEY_CALL_TO_ACTION);
    }

    public Image getIcon() {
        return get(KEY_ICON, (Image) null);
    }

    public Image getCover() {
        return get(KEY_COVER, (Image) null);
    }

    @SuppressWarnings("unchecked")
    public List<Image> getCovers() {
        // When KEY_COVERS holds a list it is returned as stored; otherwise a new list holding the
        // single cover, or nothing, is built and not written back, so adding to it leaves the
        // product unchanged.
        List<Image> covers = get(KEY_COVERS, (List<Image>) null);
        if (covers == null) {
            covers = new ArrayList<>();
            if (getCover() != null) {
                covers.add(getCover());
            }
        }
        return covers;
    }

    public String getVideoUrl() {
        return str(KEY_VIDEO_URL);
    }

    /**
     * True for any non-empty KEY_VIDEO_URL value; the URL's form is not checked.
     */
    public boolean isVideo() {
        return !getVideoUrl().isEmpty();
    }

    public boolean isAppAd() {
        // With a Boolean default only a stored Boolean counts; Integer 1 or String "true" read as
        // false.
        return get(KEY_IS_APP, false);
    }

    public Bitmap getAdLogo() {
        return get(KEY_AD_LOGO_BITMAP, (Bitmap) null);
    }

    public Drawable getAdnLogo() {
        return get(KEY_ADN_LOGO, (Drawable) null);
    }

    public int getCreateType() {
        return get(KEY_CREATE_TYPE, 0);
    }

    public String getInteractType() {
        return str(KEY_INTERACT_TYPE);
    }

    public int getAdType() {
        return get(KEY_AD_TYPE, 0);
    }

    public int getRewardType() {
        return get(KEY_REWARD_TYPE, 0);
    }

    public Object getDownloadApkInfo() {
        // With a null default, whatever object is stored comes back unconverted.
        return get(KEY_DOWNLOAD_APK_INFO, null);
    }

    public String getClickUrl() {
        return str(KEY_CLICK_URL);
    }

    public long getVideoDuration() {
        // A stored Integer 30 reads as 30L, and a Double 12.9 truncates to 12.
        return get(KEY_VIDEO_DURATION, 0L);
    }

    public double getPrice() {
        // An Integer 150 under KEY_PRICE reads as 150.0, while a String "1.5" reads as 0.0 since
        // strings are not parsed; the same holds for the other price getters below.
        return get(KEY_PRICE, 0d);
    }

    public double getFloorPrice() {
        return get(KEY_FLOOR_PRICE, 0d);
    }

    public double getSecondPrice() {
        return get(KEY_SECOND_PRICE, 0d);
    }

    public double getDynamicFloorPrice() {
        return get(KEY_DYNAMIC_FLOOR_PRICE, 0d);
    }

    public int getPriority() {
        return get(KEY_PRIORITY, 0);
    }

    public double getBidPriority() {
        // Falls back to the ad's price: with only KEY_PRICE set to 8.0 this returns 8.0. getPrice
        // runs even when KEY_BID_PRIORITY is present, since the argument is evaluated first.
        return get(KEY_BID_PRIORITY, getPrice());
    }

    public double getRerankPriority() {
        return get(KEY_RERANK_PRIORITY, 0d);
    }

    public int getDemand() {
        return get(KEY_DEMAND, 0);
    }

    public String getHcDsp() {
        return str(KEY_HC_DSP);
    }

    public String getDspId() {
        return str(KEY_DSP_ID);
    }

    public String getAccountId() {
        return str(KEY_ACCOUNT_ID);
    }

    /**
     * getAdAccountId and getHcAccountId both return the KEY_ACCOUNT_ID value, as the getAdInd
     * getters below return the KEY_IND values.
     */
    public String getAdAccountId() {
        return getAccountId();
    }

    public String getHcAccountId() {
        return getAccountId();
    }

    public int getInd1() {
        return get(KEY_IND1, 0);
    }

    public int getInd2() {
        return get(KEY_IND2, 0);
    }

    public int getInd3() {
        return get(KEY_IND3, 0);
    }

    public int getAdInd1() {
        return getInd1();
    }

    public int getAdInd2() {
        return getInd2();
    }

    public int getAdInd3() {
        return getInd3();
    }

    public int getAdSourceType() {
        return get(KEY_AD_SOURCE_TYPE, 0);
    }

    public boolean canReuse() {
        return get(KEY_CAN_REUSE, false);
    }

    public boolean isFromReuse() {
        return get(KEY_FROM_REUSE, false);
    }

    public String getReuseEvent() {
        return str(KEY_REUSE_EVENT);
    }

    public String getSplashShakeData() {
        // With a null default an absent key gives null, unlike the empty string of str, and no
        // conversion applies, so the value must be stored as a String.
        return get(KEY_SHAKE_DATA, (String) null);
    }

    public com.elravo.sdk.common.glide.ImageLoadCallback getImageCallback() {
        return get(KEY_IMAGE_CALLBACK, (com.elravo.sdk.common.glide.ImageLoadCallback) null);
    }

    public ISdkExTouchAreaService getTouchAreaService() {
        return get(KEY_TOUCH_AREA_SERVICE, (ISdkExTouchAreaService) null);
    }

    public ISdkViewTouchService getViewTouchService() {
        return get(KEY_VIEW_TOUCH_SERVICE, (ISdkViewTouchService) null);
    }

    public void setSlitherControl(boolean enable) {
        // Stored as a Boolean under KEY_SLITHER_CONTROL, which getIflowSliderControlEnable reads
        // back.
        put(KEY_SLITHER_CONTROL, enable);
    }

    public boolean getIflowSliderControlEnable() {
        return get(KEY_SLITHER_CONTROL, false);
    }

    public void setCardInterval(int interval) {
        put(KEY_CARD_INTERVAL, interval);
    }

    public synchronized Map<String, String> getExtras() {
        // Returns the backing map itself, so entries put later through putExtra show up in a map
        // obtained earlier.
        return extras;
    }

    public synchronized void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public synchronized void putExtraInfo(String key, String value) {
        extraInfo.put(key, value);
    }

    public synchronized Map<String, String> getExtraStats() {
        // Returns the map filled by putExtraInfo.
        return extraInfo;
    }

    public com.elravo.sdk.business.struct.AdStruct getAdStruct() {
        return get(KEY_AD_STRUCT, (com.elravo.sdk.business.struct.AdStruct) null);
    }

    public com.elravo.sdk.business.struct.ContentInfo getContentInfo() {
        return get(KEY_CONTENT_INFO, (com.elravo.sdk.business.struct.ContentInfo) null);
    }

    public com.elravo.sdk.business.struct.AdvertiserInfo getAdvertiserInfo() {
        return get(KEY_ADVERTISER_INFO, (com.elravo.sdk.business.struct.AdvertiserInfo) null);
    }

    /** The ad's TSL ranking values (score, lambda, bn), zero when the ad has none. */
    public TslInfo getTslInfo() {
        // Key 1103 has no named constant; with a null default get does not check the type, so the
        // value there must be a JSONObject.
        JSONObject json = get(1103, (JSONObject) null);
        // A new TslInfo on each call, so changing its fields leaves the stored JSON untouched.
        TslInfo info = new TslInfo();
        if (json != null) {
            // optDouble falls back to 0 for a missing or non-numeric field: JSON {"score":0.8}
            // gives score 0.8, lambda 0 and bn 0.
            info.score = json.optDouble("score", 0d);
            info.lambda = json.optDouble("lambda", 0d);
            info.bn = json.optDouble("bn", 0d);
        }
        return info;
    }

    public static class TslInfo {
        public double score;
        public double lambda;
        public double bn;
    }

    // Values reported with the ad's stats, each under its own key.
    public static final int KEY_OPPORTUNITY_INFO = 1066;
    /**
     * Keys 2001 to 2054 run without gaps and share the one values map with the keys above.
     */
    public static final int KEY_ORG_AD_ID = 2001;
    public static final int KEY_ORG_AD_PRICE = 2002;
    public static final int KEY_PANGOLIN_CID = 2003;
    public static final int KEY_RECEIVE_TIME = 2004;
    public static final int KEY_HC_STYLE_ID = 2005;
    public static final int KEY_INCENTIVE_TEMPLATE_ID = 2006;
    public static final int KEY_RTA_TYPE = 2007;
    public static final int KEY_EC_BUDGET = 2008;
    public static final int KEY_ADN_COUPON = 2009;
    public static final int KEY_ADN_REQUEST_ID = 2010;
    public static final int KEY_ENCRYPT_SECOND_PRICE = 2011;
    public static final int KEY_AD_INDUSTRY1 = 2012;
    public static final int KEY_AD_INDUSTRY2 = 2013;
    public static final int KEY_AD_INDUSTRY3 = 2014;
    public static final int KEY_AD_ACTION = 2015;
    public static final int KEY_REWARD_PARAM1 = 2016;
    public static final int KEY_REWARD_PARAM2 = 2017;
    public static final int KEY_RENDER_MODE = 2018;
    public static final int KEY_CACHE_FROM = 2019;
    public static final int KEY_COMPONENT_ID = 2020;
    public static final int KEY_IUR_TYPE = 2021;
    public static final int KEY_RERANK_FROM = 2022;
    public static final int KEY_RERANK_SUB_FROM = 2023;
    public static final int KEY_RESP_FROM = 2024;
    public static final int KEY_SCALE_TYPE = 2025;
    public static final int KEY_SLIDE_CLICK_TYPE = 2026;
    public static final int KEY_SKELETON_STYLE = 2027;
    public static final int KEY_TEMPLATE_ID = 2028;
    public static final int KEY_SIZE = 2029;
    public static final int KEY_APK_FORM = 2030;
    public static final int KEY_COVER_ASTY = 2031;
    public static final int KEY_CTA_ASTY = 2032;
    public static final int KEY_FLOOR_PRICE_FROM = 2033;
    public static final int KEY_DYNAMIC_PRIORITY = 2034;
    public static final int KEY_CHARGE_PRICE = 2035;
    public static final int KEY_AD_P_DISCT = 2036;
    public static final int KEY_GAME_SCORE_VAR = 2037;
    public static final int KEY_GAME_WIN_RATE = 2038;
    public static final int KEY_PRICE_DATA = 2039;
    public static final int KEY_SHOW_TIME = 2040;
    public static final int KEY_RERANK_CACHE = 2041;
    public static final int KEY_RENDER_BY_SDK = 2042;
    public static final int KEY_CURRENT_SLIDE = 2043;
    public static final int KEY_OPEN_SLIDE_TOUCH = 2044;
    public static final int KEY_HIDE_CARD_ADVERTISER = 2045;
    public static final int KEY_OPPORTUNITY_AD = 2046;
    public static final int KEY_SHAKE_SHOWN = 2047;
    public static final int KEY_SPECIAL_TYPE = 2048;
    public static final int KEY_HC_RAISE_UP_TYPE = 2049;
    public static final int KEY_SHOW_RESULT_MAP = 2050;
    public static final int KEY_MEDIA_OPT_MAP = 2051;
    public static final int KEY_EXTEND_AREA = 2052;
    public static final int KEY_BUSINESS_WIDGET = 2053;
    public static final int KEY_OVERLAY = 2054;

    public com.elravo.sdk.business.fetchad.PriceInfo getOpportunityInfo() {
        // With a null default, the stored value must already be a PriceInfo.
        return get(KEY_OPPORTUNITY_INFO, (com.elravo.sdk.business.fetchad.PriceInfo) null);
    }

    /**
     * These String getters pass a null default: an absent key gives null rather than "", and no
     * stringification applies, so a number stored here is not turned into text.
     */
    public String getOrgAdId() { return get(KEY_ORG_AD_ID, (String) null); }

    public double getOrgAdPrice() { return get(KEY_ORG_AD_PRICE, 0d); }

    public String getPangolinCid() { return get(KEY_PANGOLIN_CID, (String) null); }

    public String getReceiveTime() { return get(KEY_RECEIVE_TIME, (String) null); }

    public String getHcStyleId() { return get(KEY_HC_STYLE_ID, (String) null); }

    public String getIncentiveTemplateId() { return get(KEY_INCENTIVE_TEMPLATE_ID, (String) null); }

    public String getRtaType() { return get(KEY_RTA_TYPE, (String) null); }

    public String getEcBudget() { return get(KEY_EC_BUDGET, (String) null); }

    public String getAdnCoupon() { return get(KEY_ADN_COUPON, (String) null); }

    public String getAdnRequestId() { return get(KEY_ADN_REQUEST_ID, (String) null); }

    public String getEncryptSecondHighestPrice() { return get(KEY_ENCRYPT_SECOND_PRICE, (String) null); }

    public String getAdIndustry1() { return get(KEY_AD_INDUSTRY1, (String) null); }

    public String getAdIndustry2() { return get(KEY_AD_INDUSTRY2, (String) null); }

    public String getAdIndustry3() { return get(KEY_AD_INDUSTRY3, (String) null); }

    public String getAdAction() { return get(KEY_AD_ACTION, (String) null); }

    /**
     * Unlike the neighbouring String getters, these two default to "", so they never return null
     * and they stringify non-String values.
     */
    public String getRewardParam1() { return get(KEY_REWARD_PARAM1, ""); }

    public String getRewardParam2() { return get(KEY_REWARD_PARAM2, ""); }

    public String getRenderMode() { return get(KEY_RENDER_MODE, (String) null); }

    /**
     * The int getters convert any stored Number, e.g. a Long 7 reads as 7, and give 0 when the key
     * is absent or holds a non-number.
     */
    public int getCacheFrom() { return get(KEY_CACHE_FROM, 0); }

    public int getComponentId() { return get(KEY_COMPONENT_ID, 0); }

    public int getIurType() { return get(KEY_IUR_TYPE, 0); }

    public int getRerankFrom() { return get(KEY_RERANK_FROM, 0); }

    public int getRerankSubFrom() { return get(KEY_RERANK_SUB_FROM, 0); }

    public int getRespFrom() { return get(KEY_RESP_FROM, 0); }

    public int getScaleType() { return get(KEY_SCALE_TYPE, 0); }

    public int getSlideClickType() { return get(KEY_SLIDE_CLICK_TYPE, 0); }

    public int getSkeletonStyle() { return get(KEY_SKELETON_STYLE, 0); }

    public int getTemplateId() { return get(KEY_TEMPLATE_ID, 0); }

    public int getSize() { return get(KEY_SIZE, 0); }

    public int getApkForm() { return get(KEY_APK_FORM, 0); }

    public int getCoverAsty() { return get(KEY_COVER_ASTY, 0); }

    public int getCtaAsty() { return get(KEY_CTA_ASTY, 0); }

    public int getFloorPriceFrom() { return get(KEY_FLOOR_PRICE_FROM, 0); }

    /**
     * The double getters widen stored ints, e.g. Integer 2 gives 2.0; absent or non-numeric values
     * give 0.0.
     */
    public double getDynamicPriority() { return get(KEY_DYNAMIC_PRIORITY, 0d); }

    public double getChargePrice() { return get(KEY_CHARGE_PRICE, 0d); }

    public double getAdPDisct() { return get(KEY_AD_P_DISCT, 0d); }

    public double getGameScoreVar() { return get(KEY_GAME_SCORE_VAR, 0d); }

    public double getGameWinRate() { return get(KEY_GAME_WIN_RATE, 0d); }

    /** The opportunity price, the ad's own price when none was given. */
    public double getPriceData() { return get(KEY_PRICE_DATA, getPrice()); }

    /**
     * A long default, so a stored Integer or Double converts through longValue.
     */
    public long getShowTime() { return get(KEY_SHOW_TIME, 0L); }

    /**
     * For the boolean getters only a stored Boolean counts; anything else, or nothing, reads as
     * false.
     */
    public boolean isRerankCache() { return get(KEY_RERANK_CACHE, false); }

    public boolean isRenderBySdk() { return get(KEY_RENDER_BY_SDK, false); }

    public boolean isCurrentSlide() { return get(KEY_CURRENT_SLIDE, false); }

    public boolean openSdkSlideTouch() { return get(KEY_OPEN_SLIDE_TOUCH, false); }

    public boolean needHideCardAdvertiser() { return get(KEY_HIDE_CARD_ADVERTISER, false); }

    public boolean isOpportunityAd() { return get(KEY_OPPORTUNITY_AD, false); }

    /**
     * Boxed null defaults let the caller tell an absent key (null) from a stored false or 0; the
     * value must be stored as that boxed type, since no conversion applies.
     */
    public Boolean getShakeShown() { return get(KEY_SHAKE_SHOWN, (Boolean) null); }

    public Boolean isSpecialType() { return get(KEY_SPECIAL_TYPE, (Boolean) null); }

    public Integer getHcRaiseUpType() { return get(KEY_HC_RAISE_UP_TYPE, (Integer) null); }

    /**
     * Maps are returned as stored, with no check of their key or value types.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getShowResultMap() { return get(KEY_SHOW_RESULT_MAP, (Map<String, Object>) null); }

    @SuppressWarnings("unchecked")
    public Map<String, String> getMediaOptMap() { return get(KEY_MEDIA_OPT_MAP, (Map<String, String>) null); }

    /**
     * Returns the stored Pair unchanged, or null when absent.
     */
    public android.util.Pair<?, ?> getExtendArea() { return get(KEY_EXTEND_AREA, (android.util.Pair<?, ?>) null); }

    /**
     * Both return the stored object as is, of any type, or null.
     */
    public Object getBusinessWidget() { return get(KEY_BUSINESS_WIDGET, null); }

    public Object getOverlay() { return get(KEY_OVERLAY, null); }
}
