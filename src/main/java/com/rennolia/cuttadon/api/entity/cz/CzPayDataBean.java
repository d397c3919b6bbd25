/*
 * Getter-only recharge package record; the price is kept as text, and recommend and selected stay
 * 0 and false unless filled from outside.
 */
package com.rennolia.cuttadon.api.entity.cz;

/**
 * A recharge package: name, remark, price; recommend 1 marks the recommended one.
 */
public class CzPayDataBean {

    private String name;
    private String remark;
    private String money;
    private int recommend;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public int getRecommend() {
        return recommend;
    }

    public boolean isSelected() {
        return selected;
    }
}
