/*
 * Connects NoahSdk to the Velmera adapter contract. initialize validates the app id from the
 * custom extra parameters. initSDK then builds a NoahSdkConfig that uses that id as the app key
 * and supplies OAID through outer settings backed by the custom controller. It starts
 * NoahSdk.initAsync and turns its callback into an initialization status for the listener. The
 * create methods return new splash, native, reward and interstitial adapters sharing the logger,
 * and no banner adapter is provided.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.app.Application;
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
import com.velmera.platform.adapters.huichuan.HuiChuanInterstitialAdapter;
import com.velmera.platform.adapters.huichuan.HuiChuanRewardAdapter;
import com.velmera.platform.adapters.huichuan.HuiChuanSplashAdapter;
import com.velmera.platform.adapters.huichuan.HuiChuanUnifiedNativeAdapter;
import com.velmera.utils.VelmeraUtils;
import com.elravo.api.GlobalConfig;
import com.elravo.api.InitCallback;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;

/**
 * huichuanadapter
 */
public class HuiChuanPlatformAdapter extends VelmeraAdapter {

    public HuiChuanPlatformAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void initialize(final VelmeraInitAdapterParams parameters, Activity activity, final OnCompletionListener onCompletionListener) {
        final String appId = getAppId(parameters);
        // The id is logged before validation, so a null id appears in the log as "null".
        log( "initialize app id: " + appId + "...");

        // An app id that fails VelmeraUtils.isValidString ends initialization at once with a
        // failure. No SDK call is made.
        if (!VelmeraUtils.isValidString(appId)) {
            onCompletionListener
                    .onCompletion(InitializationStatus.INITIALIZED_FAILURE, "appId cannot be null");
            return;
        }

        // The already validated id is passed along directly, so initSDK never reads it from the
        // parameters again.
        initSDK(parameters,appId, activity,onCompletionListener);

    }

    private String getAppId(VelmeraInitAdapterParams parameters) {
        return parameters.getCustomExtraParameters().getString("app_id");
    }
    private void initSDK(final VelmeraInitAdapterParams parameters, String appId, final Activity activity, final OnCompletionListener onCompletionListener) {
        log( "start initSDK");
        // The app id doubles as the SDK's app key.
        NoahSdkConfig config = new NoahSdkConfig.Builder().setAppKey(appId).setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    @Override
                    public String getOAID() {
                        // OAID is read from the controller whenever the SDK asks; with no
                        // controller, an empty string is returned.
                        if(parameters.getCustomController()!=null) {
                            return parameters.getCustomController().getDevOaid();
                        }
                        return "";
                    }

                    @Override
                    public String getOAID2() {
                        // The second OAID is always empty.
                        return "";
                    }
                }).build();

        // A GlobalConfig built with only its builder defaults.
        GlobalConfig globalConfig = new GlobalConfig.Builder().build();
        log( "start initAsync");
        // The context is cast to Application, so getContext must return the Application instance
        // itself. Both of its branches return an application context.
        NoahSdk.initAsync((Application) getContext(activity),config,globalConfig,new InitCallback() {
            @Override
            public void success() {
                log( "initialize success");
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            }

            @Override
            public void fail(int errCode, String message) {
                log( "initialize fail");
                // Only the message reaches the listener; errCode is neither logged nor forwarded.
                onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, message);
            }
        });
    }
    private Context getContext(final Activity activity) {
        return activity != null ? activity.getApplicationContext() : getApplicationContext();
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new HuiChuanSplashAdapter(mLogger);
    }

    /**
     * Returns null, so this network hands callers no banner adapter.
     */
    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return null;
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return new HuiChuanUnifiedNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new HuiChuanRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new HuiChuanInterstitialAdapter(mLogger);
    }

    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl velmeraSignalRequestParams, Activity activity, VelmeraSignalCollectListener velmeraSignalCollectListener) {

    }

    @Override
    public String getAdapterVersion() {
        return "1.0.9";
    }

    @Override
    public String getSdkVersion() {
        return "1.0.9";
    }
}
