package com.elravo.rta.bean;

/**
 * How an RTA tag decided one ad.
 */
public class NoahRTATagResult {
    public String scene;
    public String category;
    public String type;
    public String price;
    public String source;
    public String target;
    public String showOrder;
    public String targetBlockReason;
}
