/*
 * Serializable pair of a domain name string and an isCheckEnd flag. It is filled either by the
 * two-argument constructor or by the no-argument one followed by setters.
 */
package com.rennolia.cuttadon.api.entity.config;

import java.io.Serializable;

/**
 * 当前域名
 */
public class DomainBean implements Serializable {

    private String domainName;
    private boolean isCheckEnd;


    public boolean isCheckEnd() {
        return isCheckEnd;
    }

    public void setCheckEnd(boolean checkEnd) {
        isCheckEnd = checkEnd;
    }

    /**
     * Leaves domainName null and isCheckEnd false.
     */
    public DomainBean(){}

    public DomainBean(String domainName,boolean isCheckEnd){
        this.domainName=domainName;
        this.isCheckEnd=isCheckEnd;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * The output shows only domainName and leaves out isCheckEnd.
     */
    @Override
    public String toString() {
        return "DomainBean{" +
                "domainName='" + domainName + '\'' +
                '}';
    }
}
