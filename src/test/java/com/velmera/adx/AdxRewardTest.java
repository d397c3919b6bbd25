/*
 * Runs a rewarded video from load to reward. The manager loads a unit whose ad carries a 10 s
 * video and a reward_n of 5, reports load then cached, and showAd starts RewardedVideoActivity.
 * The test builds that page itself from the captured intent, creates its surfaces and idles the
 * main looper while the countdown runs. Callbacks from the load and show listeners share one list,
 * and a server hit confirms the reward tracker was requested with the slot's extra info attached.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velmera.adx.ad.manger.AXRewardVideoAdManager;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;
import com.velmera.adx.ad.rewardvideo.interfaces.AXRewardVideoAdLoadCallback;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardedVideoAdListener;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rewarded video: loaded, cached, shown on its page until the reward arrives (D-17). */
@RunWith(RobolectricTestRunner.class)
public class AdxRewardTest {
    /**
     * Shared by the load and show listeners; copy-on-write so callbacks can append while await
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** D-17: the page counts the reward seconds down, then shows the complete page and reports the reward. */
    @Test
    public void d17_rewardedVideoEarnsReward() {
        startSdk();
        String video = server().url("media/d17.mp4");
        // The shadow player reports 10000 ms for this video, matching the ad's duration of 10.
        AdxMediaTest.playable(video, 10000);
        String unit = unit("u_d17", "{\"title\":\"奖励\",\"price\":5,\"video\":{\"video_url\":\"" + video + "\",\"duration\":10},"
                + "\"reward\":{\"reward_n\":5,\"reward_success\":[\"{host}/track/ok?a=1\"]}}");
        AdSlot slot = slot(unit);
        // This extra info map travels with the slot and must appear on the reward tracker url as
        // url-encoded JSON.
        slot.setLocalExtraInfo(Collections.singletonMap("uid", "7"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AXRewardVideoAdManager m = new AXRewardVideoAdManager();
        m.loadAd(host, slot, new AXRewardVideoAdLoadCallback() {
            public void onRewardVideoAdLoad() {
                events.add("load");
            }

            public void onRewardVideoCached() {
                events.add("cached");
            }

            public void onError(int code, String message) {
                events.add("error " + message);
            }
        });
        // Waits for cached, or for any second event such as an error, so a failed load ends the
        // wait early; the next line then checks the exact order.
        await(() -> events.contains("cached") || events.size() > 1, 8000);
        assertEquals("[load, cached]", events.toString());
        assertEquals("奖励", m.getRewardMaterialInfo().getAdTitle());

        m.showAd(new RewardedVideoAdListener() {
            public void onVideoCompleted() {
                events.add("completed");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onAdClicked() {
                events.add("click");
            }

            public void onVideoError(int code, String message) {
                events.add("videoError " + code);
            }

            public void onRewardArrived(boolean isReward) {
                events.add("reward " + isReward);
            }
        });
        // showAd only queues the activity start, so the page is built here from that intent.
        Intent intent = nextStarted();
        ActivityController<RewardedVideoActivity> page = Robolectric.buildActivity(RewardedVideoActivity.class, intent).setup();
        // The page's video needs a surface before it can prepare and play.
        AdxMediaTest.createSurfaces(page.get().getContentView());
        idle(1000);
        assertTrue(events.toString(), events.contains("show"));
        TextView hint = page.get().findViewById(R.id.lm_reward_timing_hint_txt);
        // The countdown hint must reach the text that starts with 4 s remaining.
        await(() -> hint.getText().toString().startsWith("剩余 4s"), 5000);
        await(() -> events.contains("reward true"), 8000);
        assertEquals(android.view.View.VISIBLE, page.get().findViewById(R.id.lm_reward_complete_page).getVisibility());
        // The reward tracker url from the ad gets extrainfo appended, the percent-encoded form of
        // {"uid":"7"}.
        await(() -> hit("track/ok?a=1&extrainfo=%7B%22uid%22%3A%227%22%7D"), 5000);
        // Pausing, stopping and destroying the page must report close to the show listener.
        page.pause().stop().destroy();
        assertTrue(events.contains("close"));
    }
}
