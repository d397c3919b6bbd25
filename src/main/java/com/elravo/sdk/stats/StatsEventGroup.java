/*
 * Groups ad request stats by event: a static list built at class load holds three groups, each
 * pairing one event name with a send, receive and error stage name. findByStage walks that list in
 * insertion order and returns the first group whose stages include the given name, or null when
 * none does, so a name listed in two groups would resolve to the earlier one.
 */
package com.elravo.sdk.stats;

import java.util.ArrayList;
import java.util.List;

public class StatsEventGroup {
    private static final List<StatsEventGroup> ALL_GROUPS = new ArrayList<>();
    private final List<String> stageNames = new ArrayList<>();
    private final String eventName;

    static {
        ALL_GROUPS.add(new StatsEventGroup("adn_request",
                "ad_send",
                "ad_receive",
                "ad_error"));

        ALL_GROUPS.add(new StatsEventGroup("adn_demand_request",
                "demand_send",
                "demand_receive",
                "demand_error"));

        ALL_GROUPS.add(new StatsEventGroup("adn_insurance_request",
                "ad_insurance_send",
                "ad_insurance_receive",
                "ad_insurance_error"));
    }

    public StatsEventGroup(String eventName, String sendName, String receiveName, String errorName) {
        this.eventName = eventName;
        stageNames.add(sendName);
        stageNames.add(receiveName);
        stageNames.add(errorName);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Matching uses equals on the three stored names, so case and spacing must match exactly.
     */
    public boolean containsStage(String stageName) {
        return stageNames.contains(stageName);
    }

    public static StatsEventGroup findByStage(String stageName) {
        StatsEventGroup group;
        for (int index = 0; index < ALL_GROUPS.size(); index++) {
            group = ALL_GROUPS.get(index);
            if (group != null && group.containsStage(stageName)) {
                return group;
            }
        }
        return null;
    }
}
