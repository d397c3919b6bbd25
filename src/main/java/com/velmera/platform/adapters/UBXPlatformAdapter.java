/*
 * Launches the UBiX SDK with an app id from the custom extra parameters, and supplies adapters for
 * the app open, banner, native, rewarded and interstitial formats. initialize builds a
 * UBiXAdPrivacyManager from the host's custom controller when one exists. It combines that with
 * optional age, gender, channel and user id taken from the init extras into a UBiXAdSetting, and
 * passes the setting to UBiXInitManger.launchSDK. The launch callback reports success or failure
 * to the completion listener, and any exception thrown during setup or launch is turned into a
 * failure. getSdkVersion asks the SDK for its version, while getAdapterVersion returns a fixed
 * string.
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
import com.velmera.platform.adapters.ubx.UBXBannerAdapter;
import com.velmera.platform.adapters.ubx.UBXInterstitialAdapter;
import com.velmera.platform.adapters.ubx.UBXRewardAdapter;
import com.velmera.platform.adapters.ubx.UBXSplashAdapter;
import com.velmera.platform.adapters.ubx.UBXUnifiedNativeAdapter;
import com.velmera.sdk.VelmeraCustomController;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraLocation;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdLoadCallbackListener;
import com.ubix.ssp.open.UBiXAdPrivacyManager;
import com.ubix.ssp.open.UBiXAdSetting;
import com.ubix.ssp.open.UBiXInitManger;

import java.util.ArrayList;
import java.util.List;

/**
 * Only app_id is read from the custom extras; this platform takes no app key.
 */
public class UBXPlatformAdapter extends VelmeraAdapter {
    public UBXPlatformAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public String getSdkVersion() {
       // Asks the SDK for its version at runtime, using the Application from
       // VelmeraSdkConfiguration.
       return UBiXInitManger.getInstance(VelmeraSdkConfiguration.getApplication()).getSdkVersion();
    }

    @Override
    public void initialize(VelmeraInitAdapterParams parameters, Activity activity, OnCompletionListener onCompletionListener) {
        try {
            // Stays null when the host gives no custom controller, and the setting is then built
            // with a null privacy manager.
            UBiXAdPrivacyManager adPrivacyManager = null;
            VelmeraCustomController controller = parameters.getCustomController();
            if (controller!=null){
                // Latitude and longitude default to 0.0, so a controller that returns no location
                // produces setLocation(0.0, 0.0).
                double lat = 0.0d, lon = 0.0d;
                VelmeraLocation location = controller.getLocation();
                if (location!=null) {
                    lat = controller.getLocation().getLatitude();
                    lon = controller.getLocation().getLongitude();
                }
                // Converts the host's PackageInfo list into package names in the same order; a
                // null or empty list yields an empty name list, and a list of two packages yields
                // their two packageName values.
                List<String> packageNameList = new ArrayList<>();
                List<PackageInfo> list = controller.getAppList();
                if (list!=null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        packageNameList.add(list.get(i).packageName);
                    }
                }
                // Every permission flag and identifier comes from the controller, except
                // personalised state, which is fixed at 0, and programmatic recommendation, which
                // is fixed at true.
                adPrivacyManager = new UBiXAdPrivacyManager.Builder()
                        .setCanUseLocation(controller.isCanUseLocation())
                        .setCanUseWifiState(controller.isCanUseWifiState())
                        .setCanUseWriteExternal(controller.isCanUseWriteExternal())
                        .setCanUseMacAddress(controller.isCanUseMacAddress())
                        .setCanUseOaid(controller.isCanUseOaid())
                        .setCanUsePhoneState(controller.isCanUsePhoneState())
                        .setCanGetAppList(controller.isCanUseAppList())
                        .setCanUseAndroidId(controller.isCanUseAndroidId())
                        .setLocation(lon, lat)
                        .setAppList(packageNameList)
                        .setDevImei(controller.getDevImei())
                        .setDevOaid(controller.getDevOaid())
                        .setAndroidId(controller.getAndroidId())
                        .setMacAddress(controller.getMacAddress())
                        .setPersonalizedState(0)
                        .setProgrammaticRecommendState(true)
                        .build();
            }

            UBiXAdSetting.Builder builder = new UBiXAdSetting.Builder()
                    .setPrivacyManager(adPrivacyManager);

            // Each optional field is set only when present: an age of 0 means unset, and a null
            // gender, channel or user id leaves the builder's default in place.
            if (parameters.getInitExtraParameters()!=null) {
                VelmeraInitConfig initConfig = parameters.getInitExtraParameters();
                if (initConfig.getAge()!=0){
                    builder.setAge(parameters.getInitExtraParameters().getAge());
                }
                if (parameters.getInitExtraParameters().getGender() != null){
                    // Male maps to UBiXAdSetting.Gender.Male, and any other non-null gender maps
                    // to Female.
                    builder.setGender(parameters.getInitExtraParameters().getGender() == VelmeraInitConfig.VelmeraGender.Male ? UBiXAdSetting.Gender.Male : UBiXAdSetting.Gender.Female);
                }
                if (initConfig.getAppChannel()!=null){
                    // The host's app channel is passed to the SDK as the publisher id.
                    builder.setPublisherId(parameters.getInitExtraParameters().getAppChannel());
                }
                if (initConfig.getUserId()!=null){
                    builder.setUserId(parameters.getInitExtraParameters().getUserId());
                }
            }

            UBiXAdSetting  adSetting = builder.build();

            // Uses the activity's application context, or the base one when the activity is null.
            // onSuccess reports success with an empty message, and onError forwards the SDK's
            // error message.
            UBiXInitManger.getInstance(getContext(activity)).launchSDK(getAppId(parameters), adSetting, new AdLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    mLogger.iLog(Tag, "init success");
                    onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, "");
                }

                @Override
                public void onError(AdError adError) {
                    mLogger.iLog(Tag, "init error: "+adError.getErrorMessage());
                    onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, adError.getErrorMessage());
                }
            });
        }catch (Exception e){
            // Any exception raised while reading the controller, building the settings or
            // launching reports failure with the exception's message, which may be null.
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
        }
    }

    /**
     * Returns whatever "app_id" holds in the custom extras, possibly null, and that value is
     * passed to launchSDK unchecked.
     */
    private String getAppId(VelmeraInitAdapterParams initParams) {
        return initParams.getCustomExtraParameters().getString("app_id");
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new UBXSplashAdapter(mLogger);
    }

    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return new UBXBannerAdapter(mLogger);
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return new UBXUnifiedNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new UBXRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new UBXInterstitialAdapter(mLogger);
    }

    /**
     * Prefers the activity's application context and falls back to the base class
     * getApplicationContext when the activity is null.
     */
    private Context getContext(Activity activity){
        if (activity!=null){
            return activity.getApplicationContext();
        }
        return getApplicationContext();
    }

    /**
     * Signal collection does nothing, and the listener is not called.
     */
    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl signalCollectionParams, Activity activity, VelmeraSignalCollectListener listener) {

    }

    /**
     * A fixed string, unlike getSdkVersion, which queries UBiXInitManger at runtime.
     */
    @Override
    public String getAdapterVersion() {
        return "2.8.0.1106";
    }
}
