package com.elravo.sdk.business.adn;

import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.List;
import java.util.Map;

/**
 * What AdnCreator hands back for one ADN: its adapter, which can also answer reward queries.
 */
public interface AdnHandler {

    AdnInfo getAdnInfo();

    /**
     * Asks the ADN which rewards of this slot are still owed; answers through the callback.
     */
    void queryRewards(IRewardsQueryCallback callback);

    void batchQueryRewards(Map<String, List<AdnInfo>> slotAdns, IRewardsQueryCallback callback);
}
