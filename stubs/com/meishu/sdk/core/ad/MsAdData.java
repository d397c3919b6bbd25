// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad;

/** The bid data of one ad: its eCPM as the SDK reports it (a string, in cents) and its price. */
public class MsAdData {
    private final String ecpm;

    public MsAdData(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }

    public double getPrice() {
        return Double.parseDouble(ecpm);
    }
}
