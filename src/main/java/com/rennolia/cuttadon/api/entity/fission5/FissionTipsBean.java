package com.rennolia.cuttadon.api.entity.fission5;

import java.util.List;

/**
 * The promotion page's marquee: the shared message and the tips it flips through.
 */
public class FissionTipsBean {

    private String msg;
    private List<TipsInfo> tips;

    public String getMsg() {
        return msg;
    }

    public List<TipsInfo> getTips() {
        return tips;
    }
}
