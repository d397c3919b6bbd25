/*
 * Connects the AMPS ad SDK to the Velmera mediation adapter contract. initialize builds an
 * AMPSInitConfig from the app id in the custom extra parameters. When the host supplies a custom
 * controller, it attaches a privacy config that forwards every question to that controller. It
 * then starts AMPSSDK.init, whose callback is turned into a Velmera InitializationStatus for the
 * completion listener. The create methods hand out a new format adapter on each call, each sharing
 * this adapter's logger, and shouldInitializeOnUiThread declares initialization to be UI-thread
 * work.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmera.impl.params.VelmeraSignalCollectParamsImpl;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraSignalCollectListener;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.platform.adapters.amps.AMPSBannerAdapter;
import com.velmera.platform.adapters.amps.AMPSInterstitialAdapter;
import com.velmera.platform.adapters.amps.AMPSNativeAdapter;
import com.velmera.platform.adapters.amps.AMPSRewardAdapter;
import com.velmera.platform.adapters.amps.AMPSSplashAdapter;

import java.util.List;

import xyz.adscope.amps.AMPSSDK;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSPrivacyConfig;
import xyz.adscope.amps.config.model.AMPSLocation;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

/**
 * ampsadapter
 */
public class AMPSPlatformAdapter extends VelmeraAdapter {

    /**
     * Only passes the logger to the base class; every format adapter created below reuses it
     * through mLogger.
     */
    public AMPSPlatformAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void initialize(final VelmeraInitAdapterParams parameters, Activity activity, final OnCompletionListener onCompletionListener) {
        // The app id comes from the "app_id" entry of the custom extra parameters. The builder
        // stays open so the optional privacy config can be attached before build() is called at
        // SDK init.
        AMPSInitConfig.Builder builder= new AMPSInitConfig.Builder().setAppId(getAppId(parameters));
        // A privacy config is attached only when a custom controller exists; without one the
        // builder keeps whatever privacy defaults AMPSInitConfig has.
        if(parameters.getCustomController()!=null&& parameters.getCustomController() !=null){
            // Each override calls parameters.getCustomController() when the SDK asks, not once
            // here, so the SDK always gets the controller's current answer rather than a snapshot
            // taken at init time.
            builder.setAMPSPrivacyConfig(new AMPSPrivacyConfig() {
                @Override
                public boolean isCanUsePhoneState() {
                    return parameters.getCustomController().isCanUsePhoneState();
                }

                @Override
                public boolean isSupportPersonalized() {
                    return parameters.getCustomController().isSupportPersonalized();
                }

                @Override
                public boolean isCanUseLocation() {
                    return parameters.getCustomController().isCanUseLocation();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return parameters.getCustomController().isCanUseWifiState();
                }

                @Override
                public boolean isCanUseOaid() {
                    return parameters.getCustomController().isCanUseOaid();
                }

                @Override
                public String getDevOaid() {
                    return parameters.getCustomController().getDevOaid();
                }

                @Override
                public boolean isCanUseAppList() {
                    return parameters.getCustomController().isCanUseAppList();
                }

                @Override
                public List<PackageInfo> getAppList() {
                    return parameters.getCustomController().getAppList();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return parameters.getCustomController().isCanUseAndroidId();
                }

                @Override
                public String getAndroidId() {
                    return parameters.getCustomController().getAndroidId();
                }

                @Override
                public boolean isCanUseMacAddress() {
                    return parameters.getCustomController().isCanUseMacAddress();
                }

                @Override
                public String getMacAddress() {
                    return parameters.getCustomController().getMacAddress();
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return parameters.getCustomController().isCanUseWriteExternal();
                }

                @Override
                public boolean isCanUseShakeAd() {
                    return parameters.getCustomController().isCanUseShakeAd();
                }

                @Override
                public String getDevImei() {
                    return parameters.getCustomController().getDevImei();
                }

                @Override
                public String[] getDevImeiList() {
                    return parameters.getCustomController().getDevImeiList();
                }

                @Override
                public boolean isCanUseRecordAudio() {
                    return parameters.getCustomController().isCanUseRecordAudio();
                }

                @Override
                public AMPSLocation getLocation() {
                    // The controller's location is copied field by field into a fresh AMPSLocation
                    // on every call. For example, latitude 31.2 and longitude 121.5 yield a new
                    // AMPSLocation holding those same two values.
                    if(parameters.getCustomController().getLocation()!=null){
                        AMPSLocation location= new AMPSLocation();
                        location.setLatitude(parameters.getCustomController().getLocation().getLatitude());
                        location.setLongitude(parameters.getCustomController().getLocation().getLongitude());
                        return location;
                    }
                    // With no controller location, the AMPSPrivacyConfig base implementation
                    // supplies the value.
                    return super.getLocation();
                }

                @Override
                public boolean isCanUseIP() {
                    return parameters.getCustomController().isCanUseIP();
                }

                @Override
                public String getIP() {
                    return parameters.getCustomController().getIP();
                }
            });
        }
        log( "initAMPSSDK start "+getAppId(parameters));
        // Init uses the adapter's own application context, not the activity passed in.
        // builder.build() runs here, after the optional privacy wrapper was set, so the wrapper is
        // part of the config the SDK receives.
        AMPSSDK.init(getApplicationContext(), builder.build(),new IAMPSInitCallback() {
            @Override
            public void successCallback() {
                log( "initAMPSSDK successCallback " );
                // Success carries a null message, so the listener only learns the status.
                onCompletionListener.onCompletion(VelmeraAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            }

            @Override
            public void failCallback(AMPSError ampsError) {
                log( "initAMPSSDK failCallback ampsError : " + ampsError.toString());
                // On failure the listener receives the SDK error's message, while the fuller
                // toString form goes only to the log.
                onCompletionListener.onCompletion(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, ampsError.getMessage());
            }
        });
    }

    /**
     * Returning true declares that initialize should run on the UI thread.
     */
    @Override
    public Boolean shouldInitializeOnUiThread() {
        return true;
    }

    private String getAppId(VelmeraInitAdapterParams parameters) {
        return parameters.getCustomExtraParameters().getString("app_id");
    }
    private String getAppKey(VelmeraInitAdapterParams parameters) {
        return parameters.getCustomExtraParameters().getString("app_key");
    }
    private Context getContext(final Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    /**
     * Each create method builds a new format adapter on every call and passes along the shared
     * logger; the app-open slot is served by the splash adapter.
     */
    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new AMPSSplashAdapter(mLogger);
    }

    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return new AMPSBannerAdapter(mLogger);
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return new AMPSNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new AMPSRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new AMPSInterstitialAdapter(mLogger);
    }

    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl velmeraSignalRequestParams, Activity activity, VelmeraSignalCollectListener velmeraSignalCollectListener) {

    }

    /**
     * Both version strings are fixed literals, not values read from the SDK at runtime.
     */
    @Override
    public String getAdapterVersion() {
        return "1.0.3";
    }

    @Override
    public String getSdkVersion() {
        return "1.0.3";
    }
}
