/*
 * Builds the list of ad-platform candidates for one ad request. For each config entry, it skips
 * platforms on the SDK's forbid list and looks up that platform's cached adapter by label. It then
 * asks that adapter for the sub-adapter matching the request's format and wraps it, together with
 * the request's ids, extras and bundle, in a BidResult. Entries with no cached adapter, a null
 * adapter or a null sub-adapter are dropped. A throwable during creation is logged and skips only
 * that entry. The result keeps config order but may be shorter than the config list, or empty.
 */
package com.velmera;

import com.velmera.core.CoreSettings;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdPlatformLoader {
    private static final String TAG = "VelmeraPlatformLoad";

    /**
     * T is not checked: the created object is cast to T unchecked, so a caller choosing a T that
     * does not match the request's format only sees a ClassCastException later, where the elements
     * are used.
     */
    public static <T> List<BidResult<T>> loadPlatformAdapters(AdRequest request, List<ConfigUnitBean> configList) {
        VelmeraAdFormat format = request.getFormat();

        List<BidResult<T>> platformAdapterList = new ArrayList<>();
        // The forbid list is read once per call from the SDK settings; a null list means no
        // platform is blocked.
        List<VelmeRaPlatform> forbidPlatformList = VelmeraSdk.getInstance(VelmeraSdkConfiguration.getApplication()).getSetting().getForbidShowPlatformList();

        for (ConfigUnitBean configItem : configList) {
            // The config's platform label is mapped to the enum only for the forbid check, while
            // the adapter cache below is keyed by the raw label string.
            if(forbidPlatformList ==null || !forbidPlatformList.contains(VelmeRaPlatform.getByLabel(configItem.getPlatform()))) {
                Map<String, VelmeraAdapter> adapterCache = CoreSettings.adapterCache;
                // containsKey passes for a label mapped to null, which is why the adapter is
                // null-checked again before use.
                if (adapterCache.containsKey(configItem.getPlatform())) {
                    VelmeraAdapter adapter = adapterCache.get(configItem.getPlatform());
                    if (adapter != null) {
                        try {
                            Object adItem = null;
                            if (format == VelmeraAdFormat.REWARDED) {//激励视频广告
                                adItem = adapter.createRewardedAdapter();
                            } else if (format == VelmeraAdFormat.INTERSTITIAL) {//插屏广告
                                adItem = adapter.createVelmeraInterstitialAdapter();
                            }else if (format == VelmeraAdFormat.APPOPEN) {//开屏广告
                                adItem = adapter.createAppOpenAdapter();
                            }else if (format == VelmeraAdFormat.BANNER) {//横幅广告
                                adItem = adapter.createBannerAdapter();
                            }else {//原生广告
                                adItem = adapter.createNativeAdapter();
                            }

                            if (adItem != null) {
                                // Each candidate carries the request's unit id, format and request
                                // id plus the config entry it came from, so a result can be traced
                                // back to both.
                                BidResult<T> bidResult = new BidResult<>(
                                        request.getUnitId(),
                                        request.getFormat(),
                                        request.getRequestId(),
                                        configItem,
                                        (T)adItem,
                                        request.getExtras(),
                                        request.getBundle());

                                platformAdapterList.add(bidResult);
                            }
                        } catch (Throwable throwable) {
                            // Throwable rather than Exception is caught, so Errors raised inside
                            // one platform's adapter are logged and skip that entry instead of
                            // ending the loop.
                            VelmeraSdkConfiguration.Instance.logger.eLog(TAG, "create " + configItem.getPlatform() + " " + format.getLabel() +
                                    "adapter error:" + throwable.getMessage());
                        }
                    }
                }
            }
        }

        return platformAdapterList;
    }
}
