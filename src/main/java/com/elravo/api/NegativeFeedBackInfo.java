package com.elravo.api;

/**
 * What the user disliked about an ad, from the negative feedback panel.
 */
public class NegativeFeedBackInfo {
    public int type;
    public String reason;
    public String slotKey;
    public int adnId;
}
