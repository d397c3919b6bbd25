/*
 * Holds process-wide SDK settings as mutable static fields: flags and per-format timeouts,
 * per-platform adapter init parameters, ad position configs, a shared cache of created adapters,
 * and a table of material locators keyed by platform and ad format. applyConfig builds new
 * position and init-parameter maps and swaps them in, then overwrites flags and timeouts from the
 * config's extra map. Other classes, such as PlatformInitializer, read these fields directly, so
 * what they see depends on whether applyConfig has already run. The static block fills the locator
 * table once, when the class is first loaded.
 */
package com.velmera.core;

import android.os.Bundle;

import com.velmera.impl.params.VelmeraInitAdapterParamsImpl;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.model.config.ConfigBean;
import com.velmera.media.model.config.ConfigPositionBean;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.BundleUtils;
import com.velmera.MaterialLocator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so every caller in the process shares one set of values and no instance
 * is ever needed.
 */
public class CoreSettings {
  // 是否进行第三方数据预加载
  public static boolean thirdPartyPreload = false;
  // 是否在调试模式下运行SDK
  public static boolean debugMode = false;
  // 是否启用adx
  public static boolean adxEnabled = false;
  // 开屏广告超时时间
  public static long splashTimeout = 3000L;
  // 原生广告超时时间
  public static int nativeTimeout = 6000;
  // 插页广告超时时间
  public static int interTimeout = 6000;
  // Banner广告超时时间
  public static int bannerTimeout = 6000;
  // 激励视频广告超时时间
  public static int rewardTimeout = 6000;
  // 平台初始化超时时间
  public static int initTimeout = 3000;
  // 展示广告超时时间
  public static int showTimeout = 4000;
  // 初始化参数映射
  public static Map<String, VelmeraInitAdapterParamsImpl> initParams =
      Collections.synchronizedMap(new HashMap<String, VelmeraInitAdapterParamsImpl>());
  // 广告位置配置
  public static Map<String, ConfigPositionBean> positionConfigs = new HashMap<>();
  // 适配器缓存
  public static Map<String, VelmeraAdapter> adapterCache =
      Collections.synchronizedMap(new HashMap<String, VelmeraAdapter>());
  // 广告对外提供的物料字段映射
  public static Map<String, MaterialLocator> nativeFieldMappings = new HashMap<>();

  static {
    // key: {平台}_{广告类型}，value：MaterialLocator构建
    //        MaterialLocator(String targetPath, String fields)
    //        targetPath：使用"/"链接不同层级
    //        fields：使用","分割
    //        "/[0]"：数据类型为列表，取列表第一个值
    // CSJ
    nativeFieldMappings.put(
        VelmeRaPlatform.CSJ.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
            new MaterialLocator("description", "app_name,package_name,title,description,imageUrl,*,icon"));
    // Every non-null locator in this block lists exactly seven comma-separated fields, and some
    // entries use "*" in a slot, so a slot's position in the list matters as well as its name.
    nativeFieldMappings.put(
        VelmeRaPlatform.CSJ.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
            new MaterialLocator("dpa_product_name", "app_name,package_name,dpa_product_name,long_phrase/[0],dpa_images/[0],target_url,icon"));
    // All six platforms register this same NATIVE locator, with an empty targetPath and the
    // identical seven-field list.
    nativeFieldMappings.put(
        VelmeRaPlatform.CSJ.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl"));
    // A null value still creates the key, so containsKey returns true while get returns null, the
    // same as for an absent key; CSJ, GDT, HuiChuan and KS all register BANNER and REWARDED this
    // way.
    nativeFieldMappings.put(
        VelmeRaPlatform.CSJ.getLabel() + "_" + VelmeraAdFormat.BANNER.getLabel(),
            null);
    nativeFieldMappings.put(
        VelmeRaPlatform.CSJ.getLabel() + "_" + VelmeraAdFormat.REWARDED.getLabel(),
            null);

    // GDT
    nativeFieldMappings.put(
        VelmeRaPlatform.GDT.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
        new MaterialLocator(
                "a/a/a/t-u/M-N",
                "ext/appname,ext/packagename,txt,desc,img,universal_link,img2")
    );
    // GDT APPOPEN and INTERSTITIAL use different target paths but the same field list.
    nativeFieldMappings.put(
        VelmeRaPlatform.GDT.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
        new MaterialLocator(
                "a/a/b/B-A/F/a/N-M",
                "ext/appname,ext/packagename,txt,desc,img,universal_link,img2")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.GDT.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl"));
    nativeFieldMappings.put(
        VelmeRaPlatform.GDT.getLabel() + "_" + VelmeraAdFormat.BANNER.getLabel(),
            null);
    nativeFieldMappings.put(
        VelmeRaPlatform.GDT.getLabel() + "_" + VelmeraAdFormat.REWARDED.getLabel(),
            null);

    // HuiChuan
    nativeFieldMappings.put(
        VelmeRaPlatform.HuiChuan.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
        new MaterialLocator(
                "mSplashAssets/mAssets/My/LC/mMap/{1021}/ad_content",
                "source,*,title,source,img_1,new_origin_target_url,logo_url")
    );
    // The path segments here are walked in the "/"-separated order described above, starting from
    // the ad object.
    nativeFieldMappings.put(
        VelmeRaPlatform.HuiChuan.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
            new MaterialLocator("mInterstitialRemote/mAdapter/Pe/dh/dG/ad_content", "source,*,title,source,img_1,origin_url,app_logo_url")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.HuiChuan.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.HuiChuan.getLabel() + "_" + VelmeraAdFormat.BANNER.getLabel(),
            null
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.HuiChuan.getLabel() + "_" + VelmeraAdFormat.REWARDED.getLabel(),
            null
    );

    // KS
    nativeFieldMappings.put(
        VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
            new MaterialLocator("mAdTemplate/adInfoList/[0]/adBaseInfo", "realAppName,appPackageName,productName,adDescription,appImageUrl/[0],*,appIconUrl")
    );
    // KS APPOPEN and INTERSTITIAL share an identical locator; the "/[0]" step takes the first
    // element of adInfoList before descending into adBaseInfo.
    nativeFieldMappings.put(
        VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
            new MaterialLocator("mAdTemplate/adInfoList/[0]/adBaseInfo", "realAppName,appPackageName,productName,adDescription,appImageUrl/[0],*,appIconUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.BANNER.getLabel(),
            null
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.KS.getLabel() + "_" + VelmeraAdFormat.REWARDED.getLabel(),
            null
    );

    // UBX
    nativeFieldMappings.put(
        VelmeRaPlatform.UBX.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
        new MaterialLocator("b/C/a/ubixCreative", "ubixAppName,ubixPackageName,ubixTitle,ubixDescription,ubixImage/[0]/ubixUrl,ubixDeeplinkUrl,ubixDownloadUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.UBX.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
            new MaterialLocator("b/C/a/ubixCreative", "ubixAppName,ubixPackageName,ubixTitle,ubixDescription,ubixImage/[0]/ubixUrl,ubixDeeplinkUrl,ubixDownloadUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.UBX.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl")
    );
    // UBX is the only platform with non-null BANNER and REWARDED locators; its BANNER path adds a
    // leading materialObj segment compared with the other UBX entries.
    nativeFieldMappings.put(
        VelmeRaPlatform.UBX.getLabel() + "_" + VelmeraAdFormat.BANNER.getLabel(),
            new MaterialLocator("materialObj/b/J/a/ubixCreative", "ubixAppName,ubixPackageName,ubixTitle,ubixDescription,ubixImage/[0]/ubixUrl,ubixDeeplinkUrl,ubixDownloadUrl")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.UBX.getLabel() + "_" + VelmeraAdFormat.REWARDED.getLabel(),
            new MaterialLocator("c/C/a/ubixCreative", "ubixAppName,ubixPackageName,ubixTitle,ubixDescription,ubixImage/[0]/ubixUrl,ubixDeeplinkUrl,ubixDownloadUrl")
    );

    // AMPS
    nativeFieldMappings.put(
        VelmeRaPlatform.AMPS.getLabel() + "_" + VelmeraAdFormat.APPOPEN.getLabel(),
        new MaterialLocator(
                "mAdScopeSplashAd/mAdLoadManager/mAMPSBaseAdapter/mSplashAd/a/i/v/a/c",
                "R,S,*,*,F,ap,*")
    );
    // AMPS registers no BANNER or REWARDED keys at all, so for those formats containsKey returns
    // false, unlike the null entries of the other platforms.
    nativeFieldMappings.put(
        VelmeRaPlatform.AMPS.getLabel() + "_" + VelmeraAdFormat.INTERSTITIAL.getLabel(),
        new MaterialLocator(
                "mAdScopeInterstitialAd/mAdLoadManager/mAMPSBaseAdapter/mInterstitialAd/a/i/s/a/c",
                "R,S,*,*,az,ap,*")
    );
    nativeFieldMappings.put(
        VelmeRaPlatform.AMPS.getLabel() + "_" + VelmeraAdFormat.NATIVE.getLabel(),
            new MaterialLocator("", "*,*,title,descriptionText,imageUrlList/[0],*,iconImgUrl")
    );
  }

  /**
   * 应用配置到SDK内部
   * 
   * @param configBean 配置数据
   */
  public static void applyConfig(ConfigBean configBean) {
    // Any exception, including the NullPointerException thrown for a null configBean, is caught
    // and printed. If it happens inside applyExtra, the two maps have already been swapped while
    // some flags and timeouts still hold their old values.
    try {
      // 更新广告位配置映射
      Map<String, ConfigPositionBean> _positionConfigs = new HashMap<>();
      // When adPositions is null, an empty map still replaces the old one, which clears every
      // previous position config.
      if (configBean.getAdPositions() != null) {
        for (ConfigPositionBean _bean : configBean.getAdPositions()) {
          // Position ids that repeat overwrite earlier entries, so the last bean with a given id
          // wins.
          _positionConfigs.put(_bean.getPositionId(), _bean);
        }
      }
      positionConfigs = _positionConfigs;

      // 更新适配器初始化参数
      Map<String, VelmeraInitAdapterParamsImpl> _initParams =
          Collections.synchronizedMap(new HashMap<String, VelmeraInitAdapterParamsImpl>());
      // As with positions, a null adInit leaves initParams empty, which makes
      // PlatformInitializer.initPlatforms report null without initializing anything.
      if (configBean.getAdInit() != null) {
        for (Map.Entry<String, Map<String, Object>> entry : configBean.getAdInit().entrySet()) {
          _initParams.put(
              entry.getKey(),
              new VelmeraInitAdapterParamsImpl() {
                @Override
                public Bundle getCustomExtraParameters() {
                  // The Bundle is rebuilt from the entry's map each time getCustomExtraParameters
                  // is called, not once at config time.
                  return BundleUtils.mapToBundle(entry.getValue());
                }
              });
        }
      }
      // The new map is synchronized, matching the field's original initializer.
      initParams = _initParams;

      // 应用额外配置参数
      applyExtra(configBean.getExtra());
    } catch (Exception e) {
      System.err.println(e.getMessage());
    }
  }

  /**
   * 更新额外的SDK配置（逻辑内容）
   * 
   * @param extraMap 配置数值
   */
  private static void applyExtra(Map<String, Object> extraMap) {
    // A null or empty extra map returns early and keeps every previous flag and timeout. A
    // non-empty map replaces all of them, so any key missing from it falls back to whatever
    // safeToInt yields for the absent value.
    if (extraMap == null || extraMap.isEmpty()) return;

    // A flag becomes true only when its value converts to exactly 1; any other number sets it to
    // false.
    thirdPartyPreload = VelmeraUtils.safeToInt(extraMap.get("is_third_preload")) == 1;
    debugMode = VelmeraUtils.safeToInt(extraMap.get("is_debug")) == 1;
    adxEnabled = VelmeraUtils.safeToInt(extraMap.get("is_adx")) == 1;
    // safeToInt is called twice per timeout: once for the test and once for the value. A result of
    // 5000 gives 5000, while 0 or -1 falls back to the default of 3000. splashTimeout is the only
    // long timeout; the rest are int.
    splashTimeout =
        VelmeraUtils.safeToInt(extraMap.get("splash_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("splash_timeout"))
            : 3000;
    nativeTimeout =
        VelmeraUtils.safeToInt(extraMap.get("native_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("native_timeout"))
            : 6000;
    interTimeout =
        VelmeraUtils.safeToInt(extraMap.get("inter_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("inter_timeout"))
            : 6000;
    bannerTimeout =
        VelmeraUtils.safeToInt(extraMap.get("banner_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("banner_timeout"))
            : 6000;
    rewardTimeout =
        VelmeraUtils.safeToInt(extraMap.get("reward_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("reward_timeout"))
            : 6000;
    initTimeout =
        VelmeraUtils.safeToInt(extraMap.get("init_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("init_timeout"))
            : 3000;
    showTimeout =
        VelmeraUtils.safeToInt(extraMap.get("show_timeout")) > 0
            ? VelmeraUtils.safeToInt(extraMap.get("show_timeout"))
            : 4000;
  }

  public static String encodedEndpoint = "aHR0cHM6Ly9hZHMtYmlkLmxlYWRtb2FkLmNvbS8=";

  // 编码的设置参数
  public static String encodedSetting = "QUVTL0VDQi9QS0NTNVBhZGRpbmc=";

  public static final String encodedValue = "svQ4lF6FLKeZ4vrmaFvXLA==";
}
