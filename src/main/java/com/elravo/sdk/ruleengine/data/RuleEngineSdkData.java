package com.elravo.sdk.ruleengine.data;

/**
 * One ad event kept for the rules: which adn/placement of which slot, at what price and when.
 */
public class RuleEngineSdkData {
    public String adnId;
    public String slotId;
    public String pid;
    public double price;
    public long timestamp;

    public RuleEngineSdkData() {
    }

    public RuleEngineSdkData(String adnId, String slotId, String pid, double price) {
        this.adnId = adnId;
        this.slotId = slotId;
        this.pid = pid;
        this.price = price;
        this.timestamp = System.currentTimeMillis();
    }
}
