/*
 * Starts the WindAds SDK with an app id and key read from the mediation layer's custom extra
 * parameters, and hands out per-format adapters that share the logger given to the constructor.
 * initialize checks both strings, then calls initSDK, which configures the shared WindAds
 * instance, installs a WindCustomController that forwards the host's privacy choices, and calls
 * init followed by start. Only the start callbacks report to the completion listener. Answers
 * about location, phone state, Android id and the app list come from the host's custom controller
 * when one is set; with no controller, the permission flags return true and the identifiers return
 * an empty string or an empty list.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;

import com.velmera.common.device.oaid.sm.oaid.DeviceIdentifier;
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
import com.velmera.platform.adapters.sigmob.SigmobInterstitialAdapter;
import com.velmera.platform.adapters.sigmob.SigmobRewardAdapter;
import com.velmera.platform.adapters.sigmob.SigmobSplashAdapter;
import com.velmera.platform.adapters.sigmob.SigmobUnifiedNativeAdapter;
import com.velmera.utils.VelmeraUtils;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;

import java.util.Collections;
import java.util.List;

/**
 * Wires the WindAds SDK into the velmera mediation layer and hands out the per-format WindAds
 * adapters. There is no banner format: createBannerAdapter returns null.
 */
public class SigmobPlatformAdapter extends VelmeraAdapter {
    public SigmobPlatformAdapter(Logger logger) {
        super(logger);
    }

    /**
     * The initialize contract reports its result through onCompletionListener rather than a return
     * value, so every path below ends in exactly one onCompletion call or hands the listener to
     * initSDK.
     */
    @Override
    public void initialize(VelmeraInitAdapterParams parameters, Activity activity, OnCompletionListener onCompletionListener) {

        String appId = getAppId(parameters);
        String appKey = getAppKey(parameters);

        log("initialize appId: "+appId+",appKey:"+appKey);

        // When either credential fails VelmeraUtils.isValidString, failure is reported and the
        // method returns, so initSDK only runs with both strings accepted.
        if (!VelmeraUtils.isValidString(appId) || !VelmeraUtils.isValidString(appKey)) {
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "appId or appKey cannot be null");
            return;
        }

        initSDK(parameters, appId, appKey, activity, onCompletionListener);

    }

    /**
     * Reads the "app_id" entry from the custom extra parameters; a missing entry is caught by the
     * validity check in initialize.
     */
    private String getAppId(VelmeraInitAdapterParams initParams) {
        return initParams.getCustomExtraParameters().getString("app_id");
    }

    private String getAppKey(VelmeraInitAdapterParams initParams) {
        return initParams.getCustomExtraParameters().getString("app_key");
    }

    private void initSDK(VelmeraInitAdapterParams parameters, String appId, String appKey, Activity activity, OnCompletionListener onCompletionListener) {

        log("start initSDK");

        // The same shared instance is configured here and then used for init and start, so the
        // debug flag and options set on it apply to both calls.
        WindAds ads = WindAds.sharedAds();
        ads.setDebugEnable(parameters.debugMode());

        WindAdOptions options = new WindAdOptions(appId, appKey);

        // Each callback calls parameters.getCustomController() again whenever the SDK asks,
        // instead of reading it once. A null controller therefore gives true for permission
        // questions, an empty string for the IMEI and Android id, and an empty list for installed
        // packages.
        options.setCustomController(new WindCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return parameters.getCustomController() == null || parameters.getCustomController().isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return parameters.getCustomController() == null || parameters.getCustomController().isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return parameters.getCustomController() == null ? "" : parameters.getCustomController().getDevImei();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return parameters.getCustomController() == null || parameters.getCustomController().isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return parameters.getCustomController() == null ? "" : parameters.getCustomController().getAndroidId();
            }

            @Override
            public boolean isCanUseAppList() {
                return parameters.getCustomController() == null || parameters.getCustomController().isCanUseAppList();
            }

            @Override
            public List<PackageInfo> getInstallPackageInfoList() {
                return parameters.getCustomController() == null ? Collections.<PackageInfo>emptyList() : parameters.getCustomController().getAppList();
            }


            // The OAID permission is reported as false whatever the host controller says, while
            // getDevOaid reads the identifier through DeviceIdentifier using the application
            // context.
            @Override
            public boolean isCanUseOaid() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return DeviceIdentifier.getOAID(getContext(activity));
            }

            // The SIM operator permission is answered true without consulting the host controller.
            @Override
            public boolean isCanUseSimOperator() {
                return true;
            }


            // The SIM operator name, the operator code and the location are not supplied to the
            // SDK; each of these callbacks returns null.
            @Override
            public String getDevSimOperatorName() {
                return null;
            }

            @Override
            public String getDevSimOperatorCode() {
                return null;
            }

            @Override
            public Location getLocation() {
                return null;
            }
        });

        // Both init callbacks have empty bodies, so the init outcome is not acted on here; the
        // completion listener hears only from the start callbacks below.
        ads.init(getContext(activity), options, new OnInitializationListener() {
            @Override
            public void onInitializationSuccess() {

            }

            @Override
            public void onInitializationFail(String error) {

            }
        });


        // start is called straight after init without waiting for an init callback. onStartSuccess
        // reports INITIALIZED_SUCCESS with a null message, and onStartFail passes the SDK's error
        // string through unchanged.
        ads.start(new OnStartListener() {
            @Override
            public void onStartSuccess() {
                log("initialize success");
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            }

            @Override
            public void onStartFail(String error) {
                log("initialize fail");
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, error);
            }
        });

    }

    /**
     * Returns the activity's application context when an activity is given; with a null activity
     * it falls back to the base class getApplicationContext.
     */
    private Context getContext(Activity activity) {
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return getApplicationContext();
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new SigmobSplashAdapter(mLogger);
    }

    /**
     * Returns null, so a caller asking this platform for a banner adapter gets no adapter object.
     */
    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return null;
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return new SigmobUnifiedNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new SigmobRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new SigmobInterstitialAdapter(mLogger);
    }


    /**
     * Signal collection does nothing: the body is empty and the listener is not called.
     */
    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl signalCollectionParams, Activity activity, VelmeraSignalCollectListener listener) {

    }

    /**
     * The adapter and SDK version methods both return the same fixed string rather than asking
     * WindAds at runtime.
     */
    @Override
    public String getAdapterVersion() {
        return "1. 0.0";
    }

    @Override
    public String getSdkVersion() {
        return "1. 0.0";
    }
}
