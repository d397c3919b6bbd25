/*
 * Serializable set of ad code settings kept as eighteen AdCodeIdBean references, one per named
 * slot, with no logic beyond storing them. Most slots have a getter that returns the stored
 * reference and a setter that replaces it. Neither checks for null, so a slot that was never set
 * reads as null. Java serialization of an instance works only if the class of every non-null slot
 * is also serializable.
 */
package com.rennolia.cuttadon.api.entity.config;

import com.rennolia.cuttadon.api.entity.adbean.AdCodeIdBean;

import java.io.Serializable;

public class AdDataBean implements Serializable {



    /**
     * Names pair a prefix with a place suffix such as new, city, read, lists or comics_read, but
     * the sets differ: csj has all five, while gdt has only new, lists and read.
     */
    private AdCodeIdBean csj_new;
    private AdCodeIdBean gdt_new;
    private AdCodeIdBean csj_city;
    private AdCodeIdBean csj_read;
    private AdCodeIdBean csj_lists;
    private AdCodeIdBean csj_comics_read;

    private AdCodeIdBean gdt_lists;
    private AdCodeIdBean gdt_read;
    /**
     * ks alone has no suffix and sits beside ks_lists, ks_city, ks_read and ks_comics_read; there
     * is no ks_new slot.
     */
    private AdCodeIdBean ks;

    private AdCodeIdBean ks_lists;
    private AdCodeIdBean ks_city;
    private AdCodeIdBean ks_read;
    private AdCodeIdBean ks_comics_read;

    /**
     * topon_new is the only slot with the topon prefix.
     */
    private AdCodeIdBean topon_new;






    private AdCodeIdBean gp;
    private AdCodeIdBean gm;
    private AdCodeIdBean bd;

    private AdCodeIdBean lm;

    public AdCodeIdBean getGp() {
        return gp;
    }

    public void setGp(AdCodeIdBean gp) {
        this.gp = gp;
    }

    public AdCodeIdBean getGm() {
        return gm;
    }

    public AdCodeIdBean getBd() {
        return bd;
    }

    public void setBd(AdCodeIdBean bd) {
        this.bd = bd;
    }

    public void setGm(AdCodeIdBean gm) {
        this.gm = gm;
    }

    /**
     * For topon_new the setter comes before the getter, the reverse of the other pairs; method
     * order has no effect on behaviour.
     */
    public void setTopon_new(AdCodeIdBean topon_new) {
        this.topon_new = topon_new;
    }

    public AdCodeIdBean getTopon_new() {
        return topon_new;
    }


    public AdCodeIdBean getGdt_lists() {
        return gdt_lists;
    }

    public void setGdt_lists(AdCodeIdBean gdt_lists) {
        this.gdt_lists = gdt_lists;
    }

    public AdCodeIdBean getGdt_read() {
        return gdt_read;
    }

    public void setGdt_read(AdCodeIdBean gdt_read) {
        this.gdt_read = gdt_read;
    }

    public AdCodeIdBean getKs() {
        return ks;
    }

    public void setKs(AdCodeIdBean ks) {
        this.ks = ks;
    }

    public AdCodeIdBean getKs_lists() {
        return ks_lists;
    }

    public void setKs_lists(AdCodeIdBean ks_lists) {
        this.ks_lists = ks_lists;
    }

    public AdCodeIdBean getKs_city() {
        return ks_city;
    }

    public void setKs_city(AdCodeIdBean ks_city) {
        this.ks_city = ks_city;
    }

    public AdCodeIdBean getKs_read() {
        return ks_read;
    }

    public void setKs_read(AdCodeIdBean ks_read) {
        this.ks_read = ks_read;
    }

    public AdCodeIdBean getKs_comics_read() {
        return ks_comics_read;
    }

    public void setKs_comics_read(AdCodeIdBean ks_comics_read) {
        this.ks_comics_read = ks_comics_read;
    }

    public AdCodeIdBean getCsj_comics_read() {
        return csj_comics_read;
    }

    public void setCsj_comics_read(AdCodeIdBean csj_comics_read) {
        this.csj_comics_read = csj_comics_read;
    }

    public AdCodeIdBean getGdt_new() {
        return gdt_new;
    }

    public void setGdt_new(AdCodeIdBean gdt_new) {
        this.gdt_new = gdt_new;
    }

    public AdCodeIdBean getCsj_new() {
        return csj_new;
    }

    public void setCsj_new(AdCodeIdBean csj_new) {
        this.csj_new = csj_new;
    }

    public AdCodeIdBean getCsj_city() {
        return csj_city;
    }

    public void setCsj_city(AdCodeIdBean csj_city) {
        this.csj_city = csj_city;
    }

    public AdCodeIdBean getCsj_read() {
        return csj_read;
    }

    public void setCsj_read(AdCodeIdBean csj_read) {
        this.csj_read = csj_read;
    }

    public AdCodeIdBean getCsj_lists() {
        return csj_lists;
    }

    public void setCsj_lists(AdCodeIdBean csj_lists) {
        this.csj_lists = csj_lists;
    }
}
