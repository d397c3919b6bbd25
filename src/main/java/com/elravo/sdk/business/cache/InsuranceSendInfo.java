package com.elravo.sdk.business.cache;

/**
 * One insurance-cache ad sent in place of a failed request.
 */
public class InsuranceSendInfo {
    public String slotKey;
    public int adnId;
    public String pid;
}
