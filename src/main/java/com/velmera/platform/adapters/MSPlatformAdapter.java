/*
 * Connects the AdSdk SDK to the mediation layer. initialize reads the host's
 * VelmeraCustomController once and builds an MSAdConfig whose flags and nested CustomController
 * answer from that controller. It then calls AdSdk.init with an application context and reports
 * either success or the thrown exception's message. With no host controller, most permission
 * questions answer true, while the value getters and a few flags defer to the SDK defaults. Each
 * create method returns a new format adapter on every call, passing this adapter's logger.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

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
import com.velmera.platform.adapters.ms.MSBannerAdapter;
import com.velmera.platform.adapters.ms.MSInterstitialAdapter;
import com.velmera.platform.adapters.ms.MSRewardAdapter;
import com.velmera.platform.adapters.ms.MSSplashAdapter;
import com.velmera.platform.adapters.ms.MSUnifiedNativeAdapter;
import com.velmera.sdk.VelmeraCustomController;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;

public class MSPlatformAdapter extends VelmeraAdapter {

  public MSPlatformAdapter(Logger logger) {
    super(logger);
  }

  @Override
  public void collectSignal(VelmeraSignalCollectParamsImpl params, Activity activity,
      VelmeraSignalCollectListener listener) {

  }

  @Override
  public VelmeraAppOpenAdapter createAppOpenAdapter() {
    return new MSSplashAdapter(mLogger);
  }

  @Override
  public VelmeraBannerAdAdapter createBannerAdapter() {
    return new MSBannerAdapter(mLogger);
  }

  @Override
  public VelmeraNativeAdAdapter createNativeAdapter() {
    return new MSUnifiedNativeAdapter(mLogger);
  }

  @Override
  public VelmeraRewardedAdapter createRewardedAdapter() {
    return new MSRewardAdapter(mLogger);
  }

  @Override
  public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
    return new MSInterstitialAdapter(mLogger);
  }

  private Context getContext(Activity activity) {
    return activity != null ? activity.getApplicationContext()
        : getApplicationContext();
  }

  @Override
  public void initialize(VelmeraInitAdapterParams parameters, Activity activity, OnCompletionListener listener) {
    try {
      // Read once and captured by the anonymous controller below, so every later SDK query uses
      // this same reference.
      VelmeraCustomController velmeraCustomController = parameters.getCustomController();
      // Personalized recommendation and OAID use are both enabled when there is no controller;
      // otherwise each follows its own flag. For example, a controller whose isSupportPersonalized
      // returns false turns recommendation off, even if OAID use stays on.
      MSAdConfig msAdConfig = new MSAdConfig.Builder()
          .appId(getAppId(parameters))
          .enableDebug(parameters.debugMode())
          .downloadConfirm(1)
          .enableSdkPersonalRecommend(
              velmeraCustomController == null || velmeraCustomController.isSupportPersonalized())
          .enableOaid(velmeraCustomController == null || velmeraCustomController.isCanUseOaid())
          .enableNotify(true)
          .enableInstallBroadcast(true)
          .enableBootId(true)
          .secure(2)
          .setUseMediation(true)
          .showLogo(true)
          .customController(new MSAdConfig.CustomController() {
            @Override
            public String getOaid() {
              // With a controller, its OAID is returned even if null; the SDK default applies only
              // when there is no controller.
              if (velmeraCustomController != null) {
                return velmeraCustomController.getDevOaid();
              }
              return super.getOaid();
            }

            // Without a controller, location permission falls back to the SDK default, unlike most
            // of the flags below, which answer true.
            @Override
            public boolean isCanUseLocation() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseLocation();
              }
              return super.isCanUseLocation();
            }

            @Override
            public Location getLocation() {
              // The controller's location is fetched three times here, so the null check and both
              // coordinates rely on getLocation returning the same object each time.
              if (velmeraCustomController != null && velmeraCustomController.getLocation() != null) {
                // The new Location carries the "GPS" provider name and only latitude and
                // longitude; the other Location fields are left unset.
                Location gPSLocation = new Location("GPS");
                gPSLocation.setLatitude(velmeraCustomController.getLocation().getLatitude());
                gPSLocation.setLongitude(velmeraCustomController.getLocation().getLongitude());
                return gPSLocation;
              }
              return super.getLocation();
            }

            // Without a controller the answer is true, not the SDK default.
            @Override
            public boolean isCanUsePhoneState() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUsePhoneState();
              }
              return true;
            }

            // Mirrors the same phone-state flag as isCanUsePhoneState, so one host setting
            // controls both answers.
            @Override
            public boolean isCsjUsePhoneState() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUsePhoneState();
              }
              return true;
            }

            @Override
            public String getDevImei() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.getDevImei();
              }
              return super.getDevImei();
            }

            // Wi-Fi state follows the host flag and defaults to true without a controller.
            @Override
            public boolean isCanUseWifiState() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseWifiState();
              }
              return true;
            }

            @Override
            public String getMacAddress() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.getMacAddress();
              }
              return super.getMacAddress();
            }

            // Android id access follows isCanUseAndroidId and defaults to true.
            @Override
            public boolean isCanUseAndroidId() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseAndroidId();
              }
              return true;
            }

            @Override
            public String getAndroidId() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.getAndroidId();
              }
              return super.getAndroidId();
            }

            @Override
            public boolean canUseMacAddress() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseMacAddress();
              }
              return true;
            }

            // Always the SDK default; the host's Wi-Fi flag only feeds isCanUseWifiState above.
            @Override
            public boolean canUseNetworkState() {
              return super.canUseNetworkState();
            }

            // Storage permission follows the host's write-external flag and defaults to true.
            @Override
            public boolean canUseStoragePermission() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseWriteExternal();
              }
              return true;
            }

            // Reading installed packages follows the host's app-list flag and defaults to true.
            @Override
            public boolean canReadInstalledPackages() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseAppList();
              }
              return true;
            }


            // IMSI access is also tied to the phone-state flag, making three answers that share
            // one host setting.
            @Override
            public boolean isCanUseImsi() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUsePhoneState();
              }
              return true;
            }

            // Audio-recording permission follows isCanUseRecordAudio and defaults to true.
            @Override
            public boolean isCanUsePermissionRecordAudio() {
              if (velmeraCustomController != null) {
                return velmeraCustomController.isCanUseRecordAudio();
              }
              return true;
            }

            // Always the SDK default; no host flag is consulted.
            @Override
            public boolean isStorageCollectEnable() {
              return super.isStorageCollectEnable();
            }
          }).build();
      // Uses the activity's application context, or the adapter's own context when the activity is
      // null.
      AdSdk.init(getContext(activity), msAdConfig);
      // Success is reported as soon as AdSdk.init returns without throwing; no init callback is
      // registered on this path.
      listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    } catch (Exception e) {
      // An exception from the builder or from init becomes a failure report, and its message can
      // be null.
      listener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
    }

  }

  /**
   * Returns the "app_id" entry without validation; a missing id reaches the builder unchanged.
   */
  private String getAppId(VelmeraInitAdapterParams params) {
    return params.getCustomExtraParameters().getString("app_id");
  }

  @Override
  public String getSdkVersion() {
    return AdSdk.getVersionName();
  }

  /**
   * A fixed literal, independent of the SDK version reported by getSdkVersion.
   */
  @Override
  public String getAdapterVersion() {
    return "1.0.0";
  }
}
