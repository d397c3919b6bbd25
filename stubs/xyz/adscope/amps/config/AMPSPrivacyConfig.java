// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.config;

import android.content.pm.PackageInfo;

import java.util.List;

import xyz.adscope.amps.config.model.AMPSLocation;

/** The host's privacy answers; each default lets the SDK use what it asks for. */
public class AMPSPrivacyConfig {
    public boolean isCanUsePhoneState() { return true; }
    public boolean isSupportPersonalized() { return true; }
    public boolean isCanUseLocation() { return true; }
    public boolean isCanUseWifiState() { return true; }
    public boolean isCanUseOaid() { return true; }
    public String getDevOaid() { return null; }
    public boolean isCanUseAppList() { return true; }
    public List<PackageInfo> getAppList() { return null; }
    public boolean isCanUseAndroidId() { return true; }
    public String getAndroidId() { return null; }
    public boolean isCanUseMacAddress() { return true; }
    public String getMacAddress() { return null; }
    public boolean isCanUseWriteExternal() { return true; }
    public boolean isCanUseShakeAd() { return true; }
    public String getDevImei() { return null; }
    public String[] getDevImeiList() { return null; }
    public boolean isCanUseRecordAudio() { return true; }
    public AMPSLocation getLocation() { return null; }
    public boolean isCanUseIP() { return true; }
    public String getIP() { return null; }
}
