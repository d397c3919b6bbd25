/*
 * Connects the KsAdSDK SDK to the mediation layer. initialize reads an app id from the custom
 * extra parameters, rejects an invalid one, configures the SDK through initKSSDK and then calls
 * KsAdSDK.start. The configuration gives the SDK a KsCustomController whose privacy and device-id
 * answers come from the host's VelmeraCustomController. It also registers separate init and start
 * callbacks, and both report to the same completion listener. Each create method returns a new
 * format-specific adapter on every call, passing this adapter's logger.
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
import com.velmera.platform.adapters.ks.KSBannerAdapter;
import com.velmera.platform.adapters.ks.KSInterstitialAdapter;
import com.velmera.platform.adapters.ks.KSNativeAdapter;
import com.velmera.platform.adapters.ks.KSRewardAdapter;
import com.velmera.platform.adapters.ks.KSSplashAdapter;
import com.velmera.sdk.VelmeraCustomController;
import com.velmera.sdk.VelmeraLocation;
import com.velmera.utils.VelmeraUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLocation;
import com.kwad.sdk.api.SdkConfig;

import java.util.List;

public class KSPlatformAdapter extends VelmeraAdapter {

  public KSPlatformAdapter(Logger logger) {
    super(logger);
  }

  @Override
  public void collectSignal(VelmeraSignalCollectParamsImpl params, Activity activity,
      VelmeraSignalCollectListener listener) {

  }

  @Override
  public void initialize(VelmeraInitAdapterParams parameters, final Activity activity,
      final OnCompletionListener listener) {

    // The same lookup is repeated inside initKSSDK when the config is built, so both reads go to
    // the same parameters object.
    String appId = getAppId(parameters);
    log("Initializing SDK with app id: " + appId + "...");

    // An id rejected by VelmeraUtils.isValidString ends here with a single failure report, and
    // neither init nor start is reached.
    if (!VelmeraUtils.isValidString(appId)) {
      listener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, "appId cannot be null");
      return;
    }

    // Completion is not reported here; it comes later from the init and start callbacks registered
    // inside initKSSDK.
    initKSSDK(getContext(activity), parameters, listener);

    // start is called right after init returns, without waiting for the init callback. Its outcome
    // arrives through the start callback, so one initialize call can lead to two completion calls
    // on the listener.
    KsAdSDK.start();
  }

  /**
   * Returns the "app_id" entry of the custom extra parameters as is; only initialize checks it.
   */
  private String getAppId(VelmeraInitAdapterParams params) {
    return params.getCustomExtraParameters().getString("app_id");
  }

  /**
   * When called directly, this skips the app id check that initialize performs. It builds the
   * SdkConfig and calls KsAdSDK.init, but it does not call start.
   */
  public void initKSSDK(Context context, VelmeraInitAdapterParams parameters,
      OnCompletionListener onCompletionListener) {
    // Notifications and debug mode are fixed on here and are not taken from
    // parameters.debugMode().
    KsAdSDK.init(context, new SdkConfig.Builder()
        .appId(getAppId(parameters))
        .showNotification(true)
        .debug(true)
        // The custom controller's answers are returned; without a controller, the SDK's own
        // defaults are.
        .customController(new KsCustomController() {

          @Override
          public boolean canReadLocation() {
            // The controller is fetched again on every query, so each SDK question sees whatever
            // controller the parameters return at that moment.
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseLocation();
            }
            return super.canReadLocation();
          }


          @Override
          public KsLocation getKsLocation() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              VelmeraLocation location = customController.getLocation();
              // A controller that has no location falls through to the SDK default below, the same
              // as having no controller.
              if (location != null) {
                // Only latitude and longitude are passed on. Other fields of VelmeraLocation are not
                // carried over.
                return new KsLocation(location.getLatitude(), location.getLongitude());
              }
            }
            return super.getKsLocation();
          }

          @Override
          public boolean canUsePhoneState() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUsePhoneState();
            }
            return super.canUsePhoneState();
          }


          @Override
          public String getImei() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.getDevImei();
            }
            return super.getImei();
          }

          // The IMEI list always comes from the SDK default; only the single getImei value is
          // routed through the host controller.
          @Override
          public String[] getImeis() {
            return super.getImeis();
          }

          @Override
          public String getAndroidId() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.getAndroidId();
            }
            return super.getAndroidId();
          }

          @Override
          public boolean canUseOaid() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseOaid();
            }
            return super.canUseOaid();
          }

          @Override
          public String getOaid() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.getDevOaid();
            }
            return super.getOaid();
          }

          @Override
          public boolean canUseMacAddress() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseMacAddress();
            }
            return super.canUseMacAddress();
          }

          @Override
          public String getMacAddress() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.getMacAddress();
            }
            return super.getMacAddress();
          }

          // Network-state access is answered by the host's Wi-Fi flag, isCanUseWifiState.
          @Override
          public boolean canUseNetworkState() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseWifiState();
            }
            return super.canUseNetworkState();
          }

          // Storage permission is answered by the host's write-external flag.
          @Override
          public boolean canUseStoragePermission() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseWriteExternal();
            }
            return super.canUseStoragePermission();
          }


          // Reading installed packages follows the host's app-list flag, while
          // getInstalledPackages below always returns the SDK default.
          @Override
          public boolean canReadInstalledPackages() {
            VelmeraCustomController customController = parameters.getCustomController();
            if (customController != null) {
              return customController.isCanUseAppList();
            }
            return super.canReadInstalledPackages();
          }

          @Override
          public List<String> getInstalledPackages() {
            return super.getInstalledPackages();
          }

        })
        .setInitCallback(new KsInitCallback() {
          @Override
          public void onSuccess() {
            // Logs the success moment as wall-clock milliseconds.
            log("init success time: " + System.currentTimeMillis());
            // Success carries no message, so the listener receives null.
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
          }

          @Override
          public void onFail(int code, String msg) {
            // For code 5 and msg "bad id", the reported text is "init fail code:5--msg:bad id".
            String message = "init fail code:" + code + "--msg:" + msg;
            log(message);
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, message);
          }
        })
        .setStartCallback(new KsInitCallback() {
          @Override
          public void onSuccess() {
            log("start success");
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
          }

          @Override
          public void onFail(int code, String msg) {
            // Unlike the init failure, this message omits the code: msg "x" gives "start fail msg:
            // x".
            String message = "start fail msg: " + msg;
            log(message);
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, message);
          }
        })
        .build());
  }

  @Override
  public String getSdkVersion() {
    return "";
  }

  @Override
  public String getAdapterVersion() {
    return "";
  }


  /**
   * The app-open format is served by a splash adapter, newly built on each call.
   */
  @Override
  public VelmeraAppOpenAdapter createAppOpenAdapter() {
    return new KSSplashAdapter(mLogger);
  }

  @Override
  public VelmeraBannerAdAdapter createBannerAdapter() {
    return new KSBannerAdapter(mLogger);
  }

  @Override
  public VelmeraNativeAdAdapter createNativeAdapter() {
    return new KSNativeAdapter(mLogger);
  }

  @Override
  public VelmeraRewardedAdapter createRewardedAdapter() {
    return new KSRewardAdapter(mLogger);
  }

  @Override
  public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
    return new KSInterstitialAdapter(mLogger);
  }

  /**
   * Hands the SDK an application context rather than the activity itself. With a null activity, it
   * falls back to the adapter's own getApplicationContext().
   */
  private Context getContext(Activity activity) {
    return activity != null ? activity.getApplicationContext() : getApplicationContext();
  }

}
