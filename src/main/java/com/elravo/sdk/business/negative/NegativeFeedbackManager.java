/*
 * Keeps an in-memory list of disliked ads, each with slot, adn id, industry, advertiser, creative
 * id and the time it was recorded, and filters against it. Rules come from the slot's
 * noah_dislike_policy string, parsed on each call into a map by policy id, and a rule's
 * effective_time in seconds sets how far back a dislike still counts. checkStrategies and
 * isFiltered match a request's adn by id, while isAdnFiltered matches a loaded ad's industry,
 * advertiser or creative. Recording and both checks hold the instance lock.
 */
package com.elravo.sdk.business.negative;

import com.elravo.api.NegativeFeedBackInfo;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's negative feedback: the ads the user disliked are recorded with their adn, industry,
 * advertiser and creative; a slot's dislike policy
 * ([{"rule_id":1,"policy_id":1,"effective_time":3600}], time in seconds) then keeps matching
 * ads or adns away for as long as each rule lasts.
 */
public class NegativeFeedbackManager implements NegativeFeedbackFilter {

    private static final NegativeFeedbackManager INSTANCE = new NegativeFeedbackManager();

    private static final class Dislike {
        /**
         * Stamped at creation, so a dislike's age runs from when it was recorded.
         */
        final long time = System.currentTimeMillis();
        final String slotKey;
        final int adnId;
        final int industry;
        final String advertiser;
        final String creativeId;

        Dislike(String slotKey, int adnId, int industry, String advertiser, String creativeId) {
            this.slotKey = slotKey;
            this.adnId = adnId;
            this.industry = industry;
            this.advertiser = advertiser;
            this.creativeId = creativeId;
        }
    }

    /**
     * Grows with each recorded dislike; reads and writes hold the instance lock.
     */
    private final List<Dislike> dislikes = new ArrayList<>();

    public static NegativeFeedbackManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean shouldFilterRequest(AdRequestTask requestTask) {
        // No whole request is filtered here; filtering is per adn and per ad.
        return false;
    }

    /**
     * True when the adn of the request was disliked under a live adn-id rule (policy 1).
     */
    @Override
    public synchronized boolean checkStrategies(AdRequestTask requestTask, AdnInfo adnInfo, Map<Integer, RuleStrategy> strategies) {
        if (strategies == null || adnInfo == null) {
            return false;
        }
        // Only the adn-id rule is read here, and it must pass its own isApplicable test with 2,
        // where isAdnFiltered passes 1.
        RuleStrategy rule = strategies.get(RuleStrategy.TYPE_ADN_ID);
        if (rule == null || !rule.isApplicable(2)) {
            return false;
        }
        // effective_time 3600 counts dislikes from the last hour: since is now minus 3,600,000 ms.
        long since = System.currentTimeMillis() - rule.effectiveTime * 1000L;
        for (Dislike dislike : dislikes) {
            // A dislike counts when the request has no slot key or its slot matches; with no
            // request it matches any slot.
            if (dislike.time >= since && dislike.adnId == adnInfo.getAdnId()
                    && (requestTask == null || requestTask.getSlotKey() == null || requestTask.getSlotKey().equals(dislike.slotKey))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPolicyEnabled(int policyId) {
        // Policy ids from the adn-id type through the creative-id type, inclusive, are taken;
        // others are skipped when parsing.
        return policyId >= RuleStrategy.TYPE_ADN_ID && policyId <= RuleStrategy.TYPE_CREATIVE_ID;
    }

    /**
     * The rules of a policy string, by policy id; empty when it does not parse.
     */
    @Override
    public Map<Integer, RuleStrategy> getStrategies(String slotKey, String type) {
        Map<Integer, RuleStrategy> strategies = new HashMap<>();
        try {
            // A policy string that is not a JSON array throws here and leaves the map empty, which
            // means no filtering.
            JSONArray array = new JSONArray(type);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !isPolicyEnabled(item.optInt("policy_id"))) {
                    continue;
                }
                RuleStrategy strategy = new RuleStrategy();
                strategy.ruleId = item.optInt("rule_id");
                strategy.policyId = item.optInt("policy_id");
                strategy.effectiveTime = item.optLong("effective_time");
                // A later rule with the same policy id replaces an earlier one.
                strategies.put(strategy.policyId, strategy);
            }
        } catch (Exception ignored) {
            // no rules
        }
        return strategies;
    }

    @Override
    public Map<Integer, RuleStrategy> getStrategiesForEngine(String slotKey, AdEngine engine) {
        // Rules are read from the slot's noah_dislike_policy config on each call, not kept.
        return getStrategies(slotKey, engine.getConfigProvider().getSlotString(slotKey, "noah_dislike_policy", ""));
    }

    @Override
    public boolean isFiltered(AdRequestTask requestTask, AdnInfo adnInfo) {
        return checkStrategies(requestTask, adnInfo, getStrategiesForEngine(requestTask.getSlotKey(), requestTask.getAdContext()));
    }

    /**
     * True when a disliked ad of the same industry, advertiser or creative is under a live rule
     * of that kind.
     */
    @Override
    public synchronized boolean isAdnFiltered(AdnAdapter adnAdapter) {
        AdRequestTask task = adnAdapter.getRequestTask();
        Map<Integer, RuleStrategy> strategies = getStrategiesForEngine(task.getSlotKey(), task.getAdContext());
        AdProduct product = adnAdapter.getAdProduct();
        // Each rule is checked against its own window, and the first hit returns true.
        for (RuleStrategy rule : strategies.values()) {
            if (!rule.isApplicable(1)) {
                continue;
            }
            long since = System.currentTimeMillis() - rule.effectiveTime * 1000L;
            for (Dislike dislike : dislikes) {
                if (dislike.time < since) {
                    continue;
                }
                // A disliked ad with industry 0, or an empty advertiser or creative id, is skipped
                // for that kind, so it hides no ad by it.
                boolean hit = (rule.policyId == RuleStrategy.TYPE_INDUSTRY && dislike.industry != 0 && dislike.industry == product.getInd1())
                        || (rule.policyId == RuleStrategy.TYPE_ADVERTISER && !dislike.advertiser.isEmpty() && dislike.advertiser.equals(product.getAccountId()))
                        || (rule.policyId == RuleStrategy.TYPE_CREATIVE_ID && !dislike.creativeId.isEmpty() && dislike.creativeId.equals(product.getAssetId()));
                if (hit) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void recordFilteredAds(AdRequestTask requestTask, List<AdnAdapter> filteredAdns) {
        recordFilteredAdns(filteredAdns);
    }

    /**
     * Records the ads the user disliked.
     */
    @Override
    public synchronized void recordFilteredAdns(List<AdnAdapter> filteredAdns) {
        if (filteredAdns == null) {
            return;
        }
        // Each ad is stored with the slot and adn of its AdnInfo and the industry, account and
        // asset ids of its product.
        for (AdnAdapter adapter : filteredAdns) {
            AdProduct product = adapter.getAdProduct();
            dislikes.add(new Dislike(adapter.getAdnInfo().getSlotKey(), adapter.getAdnInfo().getAdnId(),
                    product.getInd1(), product.getAccountId(), product.getAssetId()));
        }
    }

    @Override
    public NegativeFeedBackInfo getNegativeFeedBackInfo() {
        return null;
    }
}
