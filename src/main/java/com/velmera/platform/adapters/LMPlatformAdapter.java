/*
 * Connects the AxAdSdk SDK to the mediation layer. initialize resolves an application context and
 * passes it to initAxSdk. initAxSdk builds an AxInitConfig from the app id, the debug flag and a
 * common controller derived from the host's custom controller, then reports the outcome as soon as
 * AxAdSdk initialization returns. Each create method returns a new format adapter on every call,
 * passing this adapter's logger.
 */
package com.velmera.platform.adapters;

import android.app.Activity;
import android.content.Context;

import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.AxInitConfig;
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
import com.velmera.platform.limo.BannerAdapter;
import com.velmera.platform.limo.InterstitialAdapter;
import com.velmera.platform.limo.RewardedAdapter;
import com.velmera.platform.limo.AppOpenAdapter;
import com.velmera.platform.limo.LimoNativeAdAdapter;
import com.velmera.utils.VelmeraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LMPlatformAdapter extends VelmeraAdapter {

  public LMPlatformAdapter(Logger logger) {
    super(logger);
  }

  @Override
  public void collectSignal(VelmeraSignalCollectParamsImpl params, Activity activity,
      VelmeraSignalCollectListener listener) {

  }

  /**
   * Returns the "app_id" entry without validation; a missing id goes to the config builder as it
   * is.
   */
  private String getAppId(VelmeraInitAdapterParams params) {
    return params.getCustomExtraParameters().getString("app_id");
  }

  @Override
  public String getSdkVersion() {
    return "";
  }

  @Override
  public String getAdapterVersion() {
    return "";
  }

  @Override
  public VelmeraAppOpenAdapter createAppOpenAdapter() {
    return new AppOpenAdapter(mLogger);
  }

  @Override
  public VelmeraBannerAdAdapter createBannerAdapter() {
    return new BannerAdapter(mLogger);
  }

  @Override
  public VelmeraNativeAdAdapter createNativeAdapter() {
    return new LimoNativeAdAdapter(mLogger);
  }

  @Override
  public VelmeraRewardedAdapter createRewardedAdapter() {
    return new RewardedAdapter(mLogger);
  }

  @Override
  public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
    return new InterstitialAdapter(mLogger);
  }

  /**
   * Uses the activity's application context, or the adapter's own when the activity is null.
   */
  private Context getContext(Activity activity) {
    return activity != null ? activity.getApplicationContext() : getApplicationContext();
  }


  @Override
  public void initialize(VelmeraInitAdapterParams parameters,
      final Activity activity, final OnCompletionListener listener) {
    log("initialize");
    // There is no app id check on this path; every outcome is decided inside initAxSdk.
    initAxSdk(getContext(activity), parameters, listener);
  }


  /**
   * Reports success synchronously once initialize returns without throwing, so completion does not
   * wait for any SDK callback.
   */
  public void initAxSdk(
      Context context,
      VelmeraInitAdapterParams parameters,
      final OnCompletionListener listener
  ) {
    try {
      // Debug follows parameters.debugMode(). The host controller is translated by
      // VelmeraUtils.getCommonController before it is handed to the builder.
      AxInitConfig initConfig = new AxInitConfig.Builder()
          .setAppId(getAppId(parameters))
          .openDebug(parameters.debugMode())
          .setCommonCustomController(
              VelmeraUtils.getCommonController(parameters.getCustomController()))
          .build();

      AxAdSdk.getInstance().initialize(context, initConfig);
      listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
      log("initialize success");
    } catch (Exception e) {
      // Any exception from building the config or from initializing becomes a failure report
      // carrying the exception's message, which can be null.
      log("initialize fail: " + e.getMessage());
      listener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
    }
  }

  private static String getData(boolean isShake) {
    try {
      JSONArray jsonArray = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("name", "is_shake_ads");
      jsonObject.put("value", isShake ? "1" : "0");
      jsonArray.put(jsonObject);
      return jsonArray.toString();
    } catch (Exception e) {
      return "";
    }
  }


}
