/*
 * Getter-only record of a payment channel's name and icon; selected starts false and the class has
 * no setter for it.
 */
package com.rennolia.cuttadon.api.entity.cz;

/**
 * A payment channel of the recharge screen.
 */
public class CzChannelBean {

    private String pay_name;
    private String pay_img;
    private boolean selected;

    public String getPay_name() {
        return pay_name;
    }

    public String getPay_img() {
        return pay_img;
    }

    public boolean isSelected() {
        return selected;
    }
}
