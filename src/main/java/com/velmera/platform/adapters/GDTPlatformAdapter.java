/*
 * Connects GDTAdSdk to the Velmera adapter contract. initialize rejects an app id that fails
 * validation. If the id passes, initGDTSDK records privacy consent and extra user data in
 * GlobalSetting when a custom controller exists, registers the app id with initWithoutStart, and
 * then calls start. start's listener is mapped onto INITIALIZED_SUCCESS or INITIALIZED_FAILURE for
 * the completion listener. The create methods return a new per-format adapter on each call, all
 * sharing this adapter's logger.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.content.Context;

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
import com.velmera.platform.adapters.gdt.GDTBannerAdapter;
import com.velmera.platform.adapters.gdt.GDTInterstitialAdapter;
import com.velmera.platform.adapters.gdt.GDTRewardAdapter;
import com.velmera.platform.adapters.gdt.GDTSplashAdapter;
import com.velmera.platform.adapters.gdt.GDTUnifiedNativeAdapter;
import com.velmera.utils.VelmeraUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * gdtadapter
 */
public class GDTPlatformAdapter extends VelmeraAdapter {

    public GDTPlatformAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void initialize(final VelmeraInitAdapterParams parameters, final Activity activity,
                           final OnCompletionListener onCompletionListener) {
        final String appId = getAppId(parameters);
        // The id is logged before validation, so a null id shows up in the log as the text "null".
        log( "Initializing SDK with app id: " + appId + "...");

        // An app id that fails VelmeraUtils.isValidString is rejected before any SDK call. The
        // listener receives the failure with a fixed message, and initialization stops.
        if (!VelmeraUtils.isValidString(appId)) {
            onCompletionListener
                    .onCompletion(InitializationStatus.INITIALIZED_FAILURE, "appId cannot be null");
            return;
        }

        // Only the parameters are passed on, so initGDTSDK reads the app id again itself through
        // getAppId.
        initGDTSDK(parameters, activity, onCompletionListener);
    }

    private String getAppId(VelmeraInitAdapterParams parameters) {
        return parameters.getCustomExtraParameters().getString("app_id");
    }
    private void initGDTSDK(final VelmeraInitAdapterParams parameters, final Activity activity,
                            final OnCompletionListener onCompletionListener) {
        // GlobalSetting is touched only when a controller exists. getStringBooleanMap also writes
        // extra user data as a side effect before its boolean map is handed to
        // setAgreeReadPrivacyInfo.
        if(parameters.getCustomController()!=null) {
            com.qq.e.comm.managers.setting.GlobalSetting.setAgreeReadPrivacyInfo(getStringBooleanMap(parameters));
        }
        // initWithoutStart runs after the GlobalSetting calls and before start, so the app id and
        // privacy settings are registered by the time start begins.
        GDTAdSdk.initWithoutStart(getContext(activity),getAppId(parameters));
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

            @Override
            public void onStartSuccess() {
                log( "GDTSDK init success");
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            }

            @Override
            public void onStartFailed(Exception e) {
                log( "GDTSDK init fail: " + e.getMessage());
                // The exception's message, which Java allows to be null, is passed on as the
                // failure reason.
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
            }
        });
    }
    /**
     * Builds the consent map through getBooleanMap and, as a side effect, sends a string map to
     * GlobalSetting.setExtraUserData. Example: shake allowed, and location allowed with longitude
     * 121.5 and latitude 31.2, gives shakable="1", lng="121.5", lat="31.2" and loc_time set to the
     * current millis. With location refused, only shakable is set. With no controller, an empty
     * map is still sent.
     */
    private static Map<String, Boolean> getStringBooleanMap(VelmeraInitAdapterParams parameters) {
        Map<String, Boolean> map = getBooleanMap(parameters);
        Map<String, String> extraData = new HashMap<String,String>();
        if(parameters.getCustomController()!=null){
            extraData.put("shakable", parameters.getCustomController().isCanUseShakeAd() ? "1" : "0");
            // Coordinates are added only when location use is allowed and a location actually
            // exists; loc_time records when they were read.
            if(parameters.getCustomController().isCanUseLocation()&&parameters.getCustomController().getLocation()!=null){
                extraData.put("lng", "" + parameters.getCustomController().getLocation().getLongitude());
                extraData.put("lat", "" + parameters.getCustomController().getLocation().getLatitude());
                extraData.put("loc_time", "" + System.currentTimeMillis());
            }
        }
        com.qq.e.comm.managers.setting.GlobalSetting.setExtraUserData(extraData);
        return map;
    }
    /**
     * Maps four controller permissions to fixed keys: location to cell_id, Android ID to
     * android_id, IP to mipaddr and Wi-Fi state to wipaddr. Without a controller the map stays
     * empty.
     */
    private static Map<String, Boolean> getBooleanMap(VelmeraInitAdapterParams parameters) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        if(parameters.getCustomController()!=null){
            map.put("cell_id", parameters.getCustomController().isCanUseLocation());
            map.put("android_id", parameters.getCustomController().isCanUseAndroidId());
            map.put("mipaddr", parameters.getCustomController().isCanUseIP());
            map.put("wipaddr", parameters.getCustomController().isCanUseWifiState());
        }
        return map;
    }
    /**
     * Prefers the activity's application context and falls back to the adapter's own when activity
     * is null.
     */
    private Context getContext(Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new GDTSplashAdapter(mLogger);
    }

    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return new GDTBannerAdapter(mLogger);
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        // The native slot is served by the unified native adapter.
        return new GDTUnifiedNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new GDTRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new GDTInterstitialAdapter(mLogger);
    }

    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl velmeraSignalRequestParams, Activity activity, VelmeraSignalCollectListener velmeraSignalCollectListener) {

    }

    @Override
    public String getAdapterVersion() {
        return "1.0.10";
    }

    @Override
    public String getSdkVersion() {
        return "1.0.10";
    }
}
