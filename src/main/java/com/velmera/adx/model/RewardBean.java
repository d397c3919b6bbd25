package com.velmera.adx.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * The reward rules of a rewarded video ("reward": {"reward_n" seconds to watch, "reward_report_type"
 * (1: every reward_gap seconds, else spread over reward_n), "reward_gap", "reward_tracking",
 * "reward_success"}).
 */
public class RewardBean implements Serializable {
    public int rewardN;
    public int rewardReportType;
    public int rewardGap;
    public List<String> rewardTracking;
    public List<String> rewardSuccess;

    public RewardBean(JSONObject json) {
        if (json != null) {
            rewardN = json.optInt("reward_n");
            rewardReportType = json.optInt("reward_report_type");
            rewardGap = json.optInt("reward_gap");
        }
        rewardTracking = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("reward_tracking"));
        rewardSuccess = AxNativeModel.jsonArrayConvertList(json == null ? null : json.optJSONArray("reward_success"));
    }
}
