/*
 * Counts video plays per slot per day and decides whether native video may autoplay, based on the
 * slot's nativevideo_autoplay JSON config. Each count is stored in SpStorage under
 * noah_sdk_vp_<slot>_<yyyyMMdd>, so a new day starts a fresh key. Thirty seconds after the class
 * is first used, a delayed task asks SpStorage to clear keys left over from other days.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.util.SpStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理Native对应的视频播放次数
 */

public class VideoPlayCounter {

    private static final String TAG = "sdk-vp";
    private static final String playCountKeyPrefix = "noah_sdk_vp_";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    static {
        // Queued when the class is first loaded, so the cleanup happens once per process.
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                resetPlayCounts();
            }
        }, 30 * 1000);
    }

    public static boolean isAutoPlayEnabled(AdnInfo adnInfo) {
        try {
            String autoPlayConfig = NoahAdContext.getAdContext().getConfig().getSlotString(adnInfo.getSlotKey(), "nativevideo_autoplay", "");
            if (StringUtils.isEmpty(autoPlayConfig)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(autoPlayConfig);
            // The config maps adn ids, as strings, to flags. For example, {"5":1} enables autoplay
            // for adn 5, and any other or missing value disables it.
            int enabled = jsonObject.optInt(String.valueOf(adnInfo.getAdnId()), -1);
            return enabled == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean matchAutoPlayCondition(AdnInfo adnInfo) {
        String slotKey = adnInfo.getSlotKey();
        String autoPlayConfig = NoahAdContext.getAdContext().getConfig().getSlotString(slotKey, "nativevideo_autoplay", "");
        try {
            JSONObject jsonObject = new JSONObject(autoPlayConfig);
            // autoplay_threshold is the number of plays needed before autoplay. A missing
            // threshold reads as -1, so any count of zero or more matches. An empty config string
            // throws JSONException, which is caught, and the method returns false.
            int limitCount = jsonObject.optInt("autoplay_threshold", -1);
            long playCount = getVideoPlayCount(slotKey);

            RunLog.i(TAG, slotKey + "matchAutoPlayCondition: playCount = " + playCount + " limitCount = " + limitCount);
            return playCount >= limitCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean hasAutoPlayConfig(String slotKey) {
        try {
            String autoPlayConfig = NoahAdContext.getAdContext().getConfig().getSlotString(slotKey, "nativevideo_autoplay", "");
            if (StringUtils.isEmpty(autoPlayConfig)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(autoPlayConfig);
            // Any non-empty JSON object counts as config, even one without a threshold.
            return jsonObject.length() > 0 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void increaseVideoPlayCount(String slotKey) {
        // Slots without autoplay config are not counted, so their stored counts stay as they are.
        if (!hasAutoPlayConfig(slotKey)) {
            return;
        }

        String todayDateKey = getTodayDateKey();
        String key = playCountKeyPrefix + slotKey + "_" + todayDateKey;
        SpStorage.getInstance().increaseCount(key);
        RunLog.i(TAG, slotKey + " increaseVideoPlayCount");
    }

    public static long getVideoPlayCount(String slotKey) {
        String todayDateKey = getTodayDateKey();
        String key = playCountKeyPrefix + slotKey + "_" + todayDateKey;
        return SpStorage.getInstance().getCount(key);
    }

    private static String getTodayDateKey() {
        try {
            // SimpleDateFormat is not thread-safe, so the shared instance is locked while
            // formatting.
            synchronized (dateFormat) {
                return dateFormat.format(new Date());
            }
        } catch (Exception e) {
        }

        // Reached only if formatting throws, in which case counts are stored under the key suffix
        // "unknown".
        return "unknown";
    }

    private static void resetPlayCounts() {
        // Passes the prefix and today's date key to SpStorage so entries for other days can be
        // removed.
        SpStorage.getInstance().clearOutdated(playCountKeyPrefix, getTodayDateKey());
    }

}
