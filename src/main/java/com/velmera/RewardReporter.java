package com.velmera;

public interface RewardReporter {
    /** Gets each reward tracking URL when its time comes. */
    interface RewardListener {
        void onRewardUrl(String url);
    }
}
