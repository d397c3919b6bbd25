// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core;

import android.location.Location;

public class MSAdConfig {
    private final Builder b;

    private MSAdConfig(Builder builder) {
        b = builder;
    }

    public String getAppId() { return b.appId; }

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

        public Builder appId(String appId) { this.appId = appId; return this; }
        /**
         * Every setter except appId returns the builder and ignores its argument, and
         * customController stores nothing, so a built config carries only the app id.
         */
        public Builder enableDebug(boolean debug) { return this; }
        public Builder downloadConfirm(int downloadConfirm) { return this; }
        public Builder enableSdkPersonalRecommend(boolean personal) { return this; }
        public Builder enableOaid(boolean oaid) { return this; }
        public Builder enableNotify(boolean notify) { return this; }
        public Builder enableInstallBroadcast(boolean installBroadcast) { return this; }
        public Builder enableBootId(boolean bootId) { return this; }
        public Builder secure(int secure) { return this; }
        public Builder setUseMediation(boolean mediation) { return this; }
        public Builder showLogo(boolean logo) { return this; }
        public Builder customController(CustomController controller) { return this; }

        public MSAdConfig build() {
            return new MSAdConfig(this);
        }
    }
}
