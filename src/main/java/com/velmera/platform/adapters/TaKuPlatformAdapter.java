/*
 * Starts ATSDK with an app id and key from the custom extra parameters, and supplies adapters for
 * the app open, banner, native, rewarded and interstitial formats. When the host provides a custom
 * controller, it first hands the OAID to ATSDK and installs a TTCustomController on
 * TTATInitManager before ATSDK.init and start run. That controller reads the host's values each
 * time it is queried. Success is reported as soon as start returns, without waiting for any SDK
 * callback, and the adapter asks to be initialised on the UI thread.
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
import com.velmera.platform.adapters.taku.TaKuBannerAdapter;
import com.velmera.platform.adapters.taku.TaKuInterstitialAdapter;
import com.velmera.platform.adapters.taku.TaKuNativeAdapter;
import com.velmera.platform.adapters.taku.TaKuRewardAdapter;
import com.velmera.platform.adapters.taku.TaKuSplashAdapter;
import com.velmera.sdk.VelmeraLocation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATUserDeviceInfo;
import com.anythink.network.toutiao.TTATInitManager;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * Wires ATSDK into the velmera mediation layer. It also forwards the host's privacy choices to the
 * Toutiao network through TTATInitManager.
 */
public class TaKuPlatformAdapter extends VelmeraAdapter {

    /**
     * Passes the logger to the base class, where it becomes the mLogger handed to each format
     * adapter created below.
     */
    public TaKuPlatformAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void initialize(VelmeraInitAdapterParams parameters, Activity activity, OnCompletionListener onCompletionListener) {
        // ATSDK network logging follows the host's debug flag.
        ATSDK.setNetworkLogDebug(parameters.debugMode());
        // All privacy forwarding is skipped when there is no host controller. The anonymous
        // controller below calls getCustomController() without null checks and relies on this
        // branch having found it non-null.
        if (parameters.getCustomController() != null) {
            ATUserDeviceInfo info = new ATUserDeviceInfo();
            // ATUserDeviceInfo is registered only when the host returns an OAID; otherwise ATSDK
            // receives no device info from this method.
            if (parameters.getCustomController().getDevOaid() != null) {
                info.setDevOaid(parameters.getCustomController().getDevOaid());
                ATSDK.setATUserDeviceInfo(info);
            }

            TTATInitManager.getInstance().setTtCustomController(new TTCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    // Mirrors the host's location permission; the if/else returns the same value
                    // as the call itself.
                    if (parameters.getCustomController().isCanUseLocation()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public LocationProvider getTTLocation() {
                    // Returns null when the host gives no location. The returned provider reports
                    // the latitude and longitude of adLocation as read here.
                    VelmeraLocation adLocation = parameters.getCustomController().getLocation();
                    if (adLocation != null) {
                        return new LocationProvider() {
                            @Override
                            public double getLatitude() {
                                return adLocation.getLatitude();
                            }

                            @Override
                            public double getLongitude() {
                                return adLocation.getLongitude();
                            }
                        };
                    }
                    return null;
                }

                @Override
                public boolean alist() {
                    // Reports the host's app list permission through the alist callback, again
                    // returning exactly the host's value.
                    if (parameters.getCustomController().isCanUseAppList()) {
                        return true;
                    }
                    return false;
                }

                // The remaining callbacks pass the host controller's answers through unchanged,
                // including null identifiers.
                @Override
                public boolean isCanUsePhoneState() {
                    return parameters.getCustomController().isCanUsePhoneState();
                }

                @Override
                public String getDevImei() {
                    return parameters.getCustomController().getDevImei();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return parameters.getCustomController().isCanUseWifiState();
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
                public String getDevOaid() {
                    return parameters.getCustomController().getDevOaid();
                }
            });
        }

        // The credentials are only logged, not validated; whatever getString returns, null
        // included, goes straight to ATSDK.init.
        String appId = getAppId(parameters);
        String appKey = getAppKey(parameters);
        log("init appId: "+appId+" ; appKey: "+appKey);
        // Uses the base class application context; the activity passed to initialize is not used
        // for this call.
        ATSDK.init(getApplicationContext(), appId, appKey);
        ATSDK.start();

        // Success is reported with an empty message once start returns; an exception thrown by
        // init or start would propagate before this line and no failure would be sent.
        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, "");
    }

    /**
     * Returns true, requesting that the mediation layer call initialize on the UI thread.
     */
    @Override
    public Boolean shouldInitializeOnUiThread() {
        return true;
    }

    private String getAppId(VelmeraInitAdapterParams initParams) {
        return initParams.getCustomExtraParameters().getString("app_id");
    }

    private String getAppKey(VelmeraInitAdapterParams initParams) {
        return initParams.getCustomExtraParameters().getString("app_key");
    }

    private Context getContext(Activity activity) {
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return getApplicationContext();
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return new TaKuSplashAdapter(mLogger);
    }

    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return new TaKuBannerAdapter(mLogger);
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return new TaKuNativeAdapter(mLogger);
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return new TaKuRewardAdapter(mLogger);
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return new TaKuInterstitialAdapter(mLogger);
    }

    /**
     * Signal collection does nothing, and the listener is not called.
     */
    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl signalCollectionParams, Activity activity, VelmeraSignalCollectListener listener) {

    }

    /**
     * The adapter and SDK version methods return the same fixed string rather than querying ATSDK.
     */
    @Override
    public String getAdapterVersion() {
        return "7.3.0.7";
    }

    @Override
    public String getSdkVersion() {
        return "7.3.0.7";
    }
}
