// Stand-in for the TaKu/AnyThink mediation SDK's device info given by the host.
package com.anythink.core.api;

public class ATUserDeviceInfo {
    private String devOaid;

    public void setDevOaid(String oaid) {
        devOaid = oaid;
    }

    public String getDevOaid() {
        return devOaid;
    }
}
