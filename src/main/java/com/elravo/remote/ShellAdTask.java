package com.elravo.remote;

import com.elravo.api.RequestInfo;

/**
 * A request task as the host shell sees it.
 */
public interface ShellAdTask {
    RequestInfo getRequestInfo();

    void forceUpdateSlotKey(String slotKey);

    String getSlotKey();

    int getAdCallerType();
}
