// Stand-in for the TaKu/AnyThink mediation SDK's info on the app behind a download ad.
package com.anythink.core.api;

public class ATAdAppInfo {
    private final String appName;

    public ATAdAppInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPublisher() {
        return "TaKu stand-in";
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getAppPrivacyUrl() {
        return "";
    }

    public String getAppPermissonUrl() {
        return "";
    }

    public String getFunctionUrl() {
        return "";
    }
}
