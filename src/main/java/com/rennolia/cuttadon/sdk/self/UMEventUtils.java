/*
 * Builds a map of ad id, location and owner type and logs it with the event id; any null becomes
 * an empty string.
 */
package com.rennolia.cuttadon.sdk.self;

import android.content.Context;

import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.yyxk.xlog.KLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the own ads (show, click), written to the log.
 */
public class UMEventUtils {

    public static void sendEventMap(Context context, String eventId, NewApiAd apiAd, String location, String ownerType) {
        Map<String, String> map = new HashMap<>();
        // With no ad the id is an empty string; otherwise the id is turned into text with
        // String.valueOf.
        map.put("ad_id", apiAd == null ? "" : String.valueOf(apiAd.getId()));
        map.put("location", location == null ? "" : location);
        map.put("owner_type", ownerType == null ? "" : ownerType);
        KLog.i("UMEvent", eventId + " " + map);
    }
}
