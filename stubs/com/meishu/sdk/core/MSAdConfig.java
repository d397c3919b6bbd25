// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core;

import android.location.Location;

public class MSAdConfig {
    private final Builder b;

    private MSAdConfig(Builder builder) {
        b = builder;
    }

    public String getAppId() { return b.appId; }
    public boolean isDebug() { return b.debug; }
    public CustomController getCustomController() { return b.controller; }

    /** The host's privacy answers; each default lets the SDK use what it asks for. */
    public abstract static class CustomController {
        public String getOaid() { return null; }
        public boolean isCanUseLocation() { return true; }
        public Location getLocation() { return null; }
        public boolean isCanUsePhoneState() { return true; }
        public boolean isCsjUsePhoneState() { return true; }
        public String getDevImei() { return null; }
        public boolean isCanUseWifiState() { return true; }
        public String getMacAddress() { return null; }
        public boolean isCanUseAndroidId() { return true; }
        public String getAndroidId() { return null; }
        public boolean canUseMacAddress() { return true; }
        public boolean canUseNetworkState() { return true; }
        public boolean canUseStoragePermission() { return true; }
        public boolean canReadInstalledPackages() { return true; }
        public boolean isCanUseImsi() { return true; }
        public boolean isCanUsePermissionRecordAudio() { return true; }
        public boolean isStorageCollectEnable() { return true; }
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private int downloadConfirm;
        private boolean personal = true;
        private boolean oaid = true;
        private boolean notify;
        private boolean installBroadcast;
        private boolean bootId;
        private int secure;
        private boolean mediation;
        private boolean logo;
        private CustomController controller;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder enableDebug(boolean debug) { this.debug = debug; return this; }
        public Builder downloadConfirm(int downloadConfirm) { this.downloadConfirm = downloadConfirm; return this; }
        public Builder enableSdkPersonalRecommend(boolean personal) { this.personal = personal; return this; }
        public Builder enableOaid(boolean oaid) { this.oaid = oaid; return this; }
        public Builder enableNotify(boolean notify) { this.notify = notify; return this; }
        public Builder enableInstallBroadcast(boolean installBroadcast) { this.installBroadcast = installBroadcast; return this; }
        public Builder enableBootId(boolean bootId) { this.bootId = bootId; return this; }
        public Builder secure(int secure) { this.secure = secure; return this; }
        public Builder setUseMediation(boolean mediation) { this.mediation = mediation; return this; }
        public Builder showLogo(boolean logo) { this.logo = logo; return this; }
        public Builder customController(CustomController controller) { this.controller = controller; return this; }

        public MSAdConfig build() {
            return new MSAdConfig(this);
        }
    }
}
