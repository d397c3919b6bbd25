package com.velmera.adx.model;

import java.util.List;

/**
 * One reward-tracking schedule run by AlarmScheduler: the urls fire one by one, every rewardGap
 * seconds (type 1) or spread over rewardN seconds.
 */
public class HybridAlarmTask {
    public String id;
    public int index;
    public int type;
    public List<String> urls;
    public int rewardGap;
    public int rewardN;
    public boolean paused;

    public boolean isCompleted() {
        return urls == null || index >= urls.size();
    }
}
