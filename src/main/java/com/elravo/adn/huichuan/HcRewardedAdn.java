/*
 * Loads a single huichuan rewarded ad and shows it as an HcFullScreenView whose countdown equals
 * the ad's video duration. When the countdown ends, the reward is recorded in
 * RewardVideoQueryCenter, reported to the slot's reward_url, and a reward event is sent. Reward
 * queries post the slot keys to that same URL and turn the granted rewards in the answer into
 * RewardBean2 objects for the query callback.
 */
package com.elravo.adn.huichuan;

import android.app.Activity;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.rewards.RewardBean2;
import com.elravo.sdk.business.rewards.RewardMapBuilder;
import com.elravo.sdk.business.rewards.RewardVideoQueryCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Huichuan rewarded ads, shown full screen over the given activity (else the app's current one).
 * A reward is kept in the query center and told to the huichuan server, which answers the queries.
 */
public class HcRewardedAdn extends BaseAdn<JSONObject> {

    public HcRewardedAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
        // The request's session id is copied onto the placement info so reportReward can send it
        // as sid.
        adnInfo.setSessionId(requestTask.getSessionId());
    }

    @Override
    protected void loadAd() {
        // Ad type 6; only the first returned ad is kept.
        HcAdLoader.load(adRequestTask, adnInfo, 6, new HcAdLoader.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                AdProduct product = createBaseAdnProduct();
                HcAdLoader.fill(product, ads.get(0), 6);
                addProduct(product);
                notifyLoaded();
            }

            @Override
            public void onError(AdError error) {
                notifyLoadFailed(error);
            }
        });
    }

    @Override
    public void showAd(final AdnAdapter target, Activity activity) {
        Activity host = activity != null ? activity : HcAdEnv.getTopActivity();
        if (host == null || target.isDestroyed()) {
            return;
        }
        final HcFullScreenView[] view = new HcFullScreenView[1];
        // Countdown seconds come from the video duration, with at least 1: a duration of 0 gives 1
        // second, and 15 gives 15.
        view[0] = new HcFullScreenView(host, target.getAdProduct(), (int) Math.max(1, target.getAdProduct().getVideoDuration()), new HcFullScreenView.Listener() {
            @Override
            public void onShown() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_SHOW, null);
                // Show is sent before video start on each attach.
                sendAdEvent(target, AdnAdapter.AD_EVENT_VIDEO_START, null);
            }

            @Override
            public void onClicked() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLICK, null);
                HcAdLoader.openLanding(target.getAdProduct(), view[0]);
            }

            @Override
            public void onCountdownEnd() {
                // Order on completion: video end, reward recorded in the query center, reward
                // reported to the server, then the reward event.
                sendAdEvent(target, AdnAdapter.AD_EVENT_VIDEO_END, null);
                RewardVideoQueryCenter.getInstance().addRewardFromAd(target, true);
                reportReward(target);
                sendAdEvent(target, AdnAdapter.AD_EVENT_REWARD, null);
            }

            @Override
            public void onClosed() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLOSE, null);
            }
        });
        ((ViewGroup) host.getWindow().getDecorView()).addView(view[0],
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Where the huichuan server takes the rewards granted and answers which ones it granted.
     */
    private String rewardUrl() {
        // Read from the slot's config, with an empty string when unset.
        return adRequestTask.getAdContext().getConfigProvider().getSlotString(adRequestTask.getSlotKey(), "reward_url", "");
    }

    /**
     * The server's answer is ignored.
     */
    private void reportReward(AdnAdapter target) {
        JSONObject body = new JSONObject();
        try {
            body.put("slot_key", adnInfo.getSlotKey());
            body.put("placement_id", adnInfo.getPlacementId());
            body.put("sid", adnInfo.getSessionId());
            body.put("reward_type", target.getRewardType());
            body.put("price", target.getPrice());
        } catch (JSONException ignored) {
            // sent as far as built
        }
        HcAdLoader.post(adRequestTask, rewardUrl(), body, new HcAdLoader.DataCallback() {
            @Override
            public void onData(JSONObject data) {
            }
        });
    }

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {
        // A single query covers only this placement's slot.
        queryGranted(Collections.singletonList(adnInfo.getSlotKey()), false, callback);
    }

    @Override
    public void batchQueryRewards(Map<String, List<AdnInfo>> slotAdns, IRewardsQueryCallback callback) {
        // Only the map's slot keys are sent; the placement lists are not read.
        queryGranted(new ArrayList<>(slotAdns.keySet()), true, callback);
    }

    /**
     * Asks the huichuan server which rewards it granted in the slots: a single query hears the
     * latest as its reward_bean, a batch all of them as its reward_list.
     */
    private void queryGranted(List<String> slotKeys, final boolean batch, final IRewardsQueryCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("slot_keys", new JSONArray(slotKeys));
        } catch (JSONException ignored) {
            // sent as far as built
        }
        HcAdLoader.post(adRequestTask, rewardUrl(), body, new HcAdLoader.DataCallback() {
            @Override
            public void onData(JSONObject data) {
                // Missing data or no rewards array leaves the list empty.
                JSONArray granted = data != null ? data.optJSONArray("rewards") : null;
                List<RewardBean2> beans = new ArrayList<>();
                // Ends up holding the last grant's reward type, which is what the callback is
                // given.
                int rewardType = -1;
                for (int i = 0; granted != null && i < granted.length(); i++) {
                    JSONObject grant = granted.optJSONObject(i);
                    Map<String, Object> input = new HashMap<>();
                    input.put("sessionId", grant.optString("sid"));
                    input.put("completeTime", grant.optLong("time"));
                    rewardType = grant.optInt("reward_type");
                    // Each grant's sid and time build a bean through RewardMapBuilder; its slot
                    // key and price are then replaced with the grant's own.
                    RewardBean2 bean = (RewardBean2) RewardMapBuilder.buildRewardParams(adRequestTask, adnInfo, input, rewardType, true).get("reward_bean");
                    bean.slotKey = grant.optString("slot_key");
                    bean.price = grant.optDouble("price");
                    beans.add(bean);
                }
                // No grants answer with result 1, type -1 and no extra map.
                if (beans.isEmpty()) {
                    callback.onResult(1, -1, null);
                    return;
                }
                Map<String, Object> extra = new HashMap<>();
                // A batch gets every bean as reward_list; a single query gets only the last. With
                // three grants, a single query reports the third grant and its reward type.
                extra.put(batch ? "reward_list" : "reward_bean", batch ? beans : beans.get(beans.size() - 1));
                callback.onResult(0, rewardType, extra);
            }
        });
    }
}
