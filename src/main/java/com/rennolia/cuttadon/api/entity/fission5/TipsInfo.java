package com.rennolia.cuttadon.api.entity.fission5;

/**
 * A marquee tip: type 0 shows mesg, 1 the shared message, 2 the coin icon.
 */
public class TipsInfo {

    public int type;
    public String mesg;
}
