/*
 * Keeps one process-wide DeviceCommon that stores a CommonCustomController, the capability flags
 * and device values other code asks for, and registers the OAID identifier source at startup. Only
 * the first initDeviceCommon call installs the caller's controller and, if that controller allows
 * OAID, calls DeviceIdentifier.register. When no controller is stored, getCommonCustomController
 * builds and keeps a default one.
 */
package com.velmera.common.device;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.velmera.common.device.oaid.sm.oaid.DeviceIdentifier;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceCommon {
    /**
     * Starts false and becomes true on the first initDeviceCommon call; compareAndSet does the
     * check and the set as one step, so two concurrent calls cannot both get through.
     */
    private final AtomicBoolean initDeviceCommonState = new AtomicBoolean(false);

    private DeviceCommon() {
    }

    /**
     * Instance and Build.deviceCommon refer to the same object, created when Build's static
     * initializer runs.
     */
    public static DeviceCommon Instance = DeviceCommon.Build.deviceCommon;

    public static class Build {
        public static DeviceCommon deviceCommon = new DeviceCommon();

        private Build() {
        }
    }

    private CommonCustomController commonCustomController;

    /**
     * Returns the stored controller; if none is stored yet, it creates the default below and keeps
     * it, so later calls return that same instance.
     */
    public CommonCustomController getCommonCustomController() {
        if (commonCustomController == null) {
            // The default allows every capability yet supplies no device data: empty strings for
            // MAC, IP, IMEI, OAID and Android ID, an empty IMEI array, and null for location and
            // app list.
            commonCustomController = new CommonCustomController() {
                @Override
                public boolean isCanUseWifiState() {
                    return true;
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return true;
                }

                @Override
                public String getMacAddress() {
                    return "";
                }

                @Override
                public boolean isSupportPersonalized() {
                    return true;
                }

                @Override
                public CommonLocation getLocation() {
                    return null;
                }

                @Override
                public boolean isCanUseLocation() {
                    return true;
                }

                @Override
                public String getIP() {
                    return "";
                }

                @Override
                public boolean isCanUseIP() {
                    return true;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return true;
                }

                @Override
                public String getDevImei() {
                    return "";
                }

                @Override
                public String[] getDevImeiList() {
                    return new String[0];
                }

                @Override
                public String getDevOaid() {
                    return "";
                }

                @Override
                public String getAndroidId() {
                    return "";
                }

                @Override
                public boolean isCanUseOaid() {
                    return true;
                }

                @Override
                public boolean isCanUseAppList() {
                    return true;
                }

                @Override
                public List<PackageInfo> getAppList() {
                    return null;
                }

                @Override
                public boolean isCanUseMacAddress() {
                    return true;
                }

                @Override
                public boolean isCanUseRecordAudio() {
                    return true;
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return true;
                }

                @Override
                public boolean isCanUseShakeAd() {
                    return true;
                }
            };
        }
        return commonCustomController;
    }

    /**
     * Initializes the device common module; only the first call takes effect.
     */
    public void initDeviceCommon(Application application, CommonCustomController commonCustomController) {
        // Only the first caller finds false and sets it to true; every later call just logs and
        // returns, even with a different application or controller.
        if (!initDeviceCommonState.compareAndSet(false, true)) {
            Log.d("DeviceCommon", "initDeviceCommon failed because it has been initialized");
            return;
        }

        this.commonCustomController = commonCustomController;

        // The flag is read through the getter, not the parameter, so a null argument falls back to
        // the default controller, whose isCanUseOaid is true, and registration still runs instead
        // of throwing.
        if (getCommonCustomController().isCanUseOaid()) {
            DeviceIdentifier.register(application);
        }
    }


}
