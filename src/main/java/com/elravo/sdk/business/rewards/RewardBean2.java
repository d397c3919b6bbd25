/*
 * Holds one rewarded-video reward record and converts it from an ad adapter or a loosely typed
 * map, and to JSON under the shared key constants. fromAdapter fills ids, price and reward time
 * from the live ad objects. fromMap substitutes defaults for missing or wrongly typed values.
 * toJson writes most fields as strings.
 */
package com.elravo.sdk.business.rewards;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频奖励信息
 */
public class RewardBean2 {
    
    public static final String SLOT_KEY = "slot_key";
    public static final String SID = "sid";
    public static final String TASK_START_TIME = "task_start_time";
    public static final String PID = "pid";
    public static final String ADN_ID = "adn_id";
    public static final String REWARD_TIME = "reward_time";
    public static final String REWARDED = "rewarded";
    public static final String PRICE = "price";
    public static final String APP_ID = "app_id";
    public static final String SESSION_ID = "session_id";
    public static final String REWARD_TYPE = "reward_type";

    public String slotKey;
    public String sid;
    public long taskStartTime;
    public String pid;
    public String appId;
    public int adnId;
    public long rewardTime;
    public double price;
    public boolean rewarded;
    public String sessionId;
    public int rewardType;

    /**
     * rewarded and rewardType are not set here and keep their defaults, false and 0.
     */
    public static RewardBean2 fromAdapter(AdnAdapter adnAdapter) {
        RewardBean2 bean = new RewardBean2();
        bean.slotKey = adnAdapter.getAdnInfo().getSlotKey();
        bean.sid = adnAdapter.getAdnInfo().getSessionId();
        bean.taskStartTime = adnAdapter.getAdTask().getStartTime();
        bean.pid = adnAdapter.getAdnInfo().getPlacementId();
        bean.adnId = adnAdapter.getAdnInfo().getAdnId();
        // Falls back to -1 when the product holds no value for this key.
        bean.rewardTime = adnAdapter.getAdProduct().get(1133, -1L);
        bean.price = adnAdapter.getPrice();
        bean.appId = adnAdapter.getAdTask().getAppKey();
        // sid takes the adn info's session id, while sessionId takes the product's ad search id.
        bean.sessionId = adnAdapter.getAdProduct().getAdSearchId();
        return bean;
    }

    /**
     * Returns null for a null map. A field is read only when its value has the exact boxed type,
     * so a reward_time stored as an Integer becomes -1 and a price stored as a Float becomes -1.
     */
    public static RewardBean2 fromMap(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        RewardBean2 bean = new RewardBean2();
        // sessionId is not read from the map and stays null.
        bean.slotKey = data.get(SLOT_KEY) instanceof String ? (String) data.get(SLOT_KEY) : "";
        bean.sid = data.get(SID) instanceof String ? (String) data.get(SID) : "";
        bean.taskStartTime = data.get(TASK_START_TIME) instanceof Long ? ((Long) data.get(TASK_START_TIME)) : -1L;
        bean.pid = data.get(PID) instanceof String ? (String) data.get(PID) : "";
        bean.adnId = data.get(ADN_ID) instanceof Integer ? (Integer) data.get(ADN_ID) : -1;
        bean.rewardTime = data.get(REWARD_TIME) instanceof Long ? (Long) data.get(REWARD_TIME) : -1L;
        bean.rewarded = data.get(REWARDED) instanceof Boolean ? (Boolean) data.get(REWARDED) : false;
        bean.price = data.get(PRICE) instanceof Double ? (Double) data.get(PRICE) : -1;
        bean.appId = data.get(APP_ID) instanceof String ? (String) data.get(APP_ID) : "";
        bean.rewardType = data.get(REWARD_TYPE) instanceof Integer ? (Integer)data.get(REWARD_TYPE) : -1;
        return bean;
    }

    public static JSONObject toJson(RewardBean2 bean) {
        JSONObject object = new JSONObject();
        try {
            object.put(SLOT_KEY, bean.slotKey);
            object.put(SID, bean.sid);
            // Numeric and boolean fields are written as strings, e.g. rewardTime 1700 becomes
            // "1700", while reward_type stays an int.
            object.put(TASK_START_TIME, String.valueOf(bean.taskStartTime));
            object.put(PID, bean.pid);
            object.put(ADN_ID, String.valueOf(bean.adnId));
            object.put(REWARD_TIME, String.valueOf(bean.rewardTime));
            object.put(REWARDED, String.valueOf(bean.rewarded));
            object.put(PRICE, String.valueOf(bean.price));
            object.put(APP_ID, bean.appId);
            object.put(REWARD_TYPE, bean.rewardType);
            object.put(SESSION_ID, bean.sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
