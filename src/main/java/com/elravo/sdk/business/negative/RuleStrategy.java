/*
 * Holds one negative-feedback rule, with its id, policy type and effective time. It decides which
 * filter pass the policy type belongs to and gives a readable log string.
 */
package com.elravo.sdk.business.negative;

public class RuleStrategy {

    //adn id过滤
    public static final int TYPE_ADN_ID = 1;
    //行业过滤
    public static final int TYPE_INDUSTRY= 2;
    //广告主过滤
    public static final int TYPE_ADVERTISER = 3;
    //创意id过滤
    public static final int TYPE_CREATIVE_ID = 4;

    // 规则ID
    public int ruleId;
    /*  策略类型 1:adn-id 2:行业 3:广告主 4:创意id  其中 2:3:4属于过滤adn，1属于过滤请求*/
    public int policyId;
    // 策略有效期
    public long effectiveTime;

    /**
     * filterType 1 matches policies 2 to 4, and filterType 2 matches only policy 1. Any other
     * filterType returns false. Example: policyId 3 gives true for 1 and false for 2.
     */
    public boolean isApplicable(int filterType) {
        if (filterType == 1) {
            return policyId >= TYPE_INDUSTRY && policyId <= TYPE_CREATIVE_ID;
        } else if (filterType == 2) {
            return policyId == TYPE_ADN_ID;
        }
        return false;
    }

    /**
     * Ids outside 1 to 4 get the unknown-strategy name instead of failing.
     */
    private String getStrategyName() {
        if (policyId == TYPE_INDUSTRY) {
            return "行业过滤";
        } else if (policyId == TYPE_ADN_ID) {
            return "ADN-ID过滤";
        } else if (policyId == TYPE_ADVERTISER) {
            return "广告主过滤";
        } else if (policyId == TYPE_CREATIVE_ID) {
            return "创意ID过滤";
        } else {
            return "未知策略";
        }
    }

    @Override
    public String toString() {
        return "RuleStrategy : " + getStrategyName() + " {" +
                "ruleId=" + ruleId +
                ", policyId=" + policyId +
                ", effectiveTime=" + effectiveTime +
                '}';
    }
}
