/*
 * Wraps each handle from one engine load in its own NativeAd and attaches it, so the handle's
 * events call onAdEvent. The host listener hears twice: first the single first ad, then the whole
 * list. Assets are a read-only view over the handle, created on first request. Registering views
 * merges the host's click and creative views into one list for the handle. onAdEvent maps shown,
 * clicked, closed and download events to named callbacks and sends any other event to the generic
 * onAdEvent.
 */
package com.elravo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.elravo.common.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * A self-rendered native ad: the host draws its assets and registers the views that click.
 */
public class NativeAd extends NoahAd {
    private final AdListener listener;
    private NativeAssets assets;

    private NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, RequestInfo requestInfo, final AdListener listener) {
        load(context, IAdEngineBridge.AD_TYPE_NATIVE, slotKey, requestInfo, new IAdEngineBridge.AdLoadListener() {
            @Override
            public void onAdLoaded(List<IAdHandle> handles) {
                List<NativeAd> ads = new ArrayList<>();
                for (IAdHandle handle : handles) {
                    // Every ad from this load shares the same listener, so callbacks tell ads
                    // apart by their NativeAd argument.
                    NativeAd ad = new NativeAd(listener);
                    ad.attach(handle);
                    ads.add(ad);
                }
                // Both overloads fire on every load. With three handles the host gets
                // onAdLoaded(ad0), then onAdLoaded([ad0, ad1, ad2]). ads has an element because
                // load reports an empty result as NO_FILL.
                listener.onAdLoaded(ads.get(0));
                listener.onAdLoaded(ads);
            }

            @Override
            public void onAdError(AdError error) {
                listener.onAdError(error);
            }
        });
    }

    public NativeAssets getAdAssets() {
        // Built once and cached. It stays null until a handle is attached, so a call before
        // loading returns null and a later call builds it.
        if (assets == null && handle != null) {
            assets = new NativeAssets(handle);
        }
        return assets;
    }

    /** Hands the app details of a download ad to the callback (null for other ads). */
    public void fetchDownloadApkInfo(DownloadApkInfoCallback callback) {
        // A null callback is ignored. With no handle the callback still runs, with null.
        if (callback != null) {
            callback.onResult(handle != null ? handle.getDownloadApkInfo() : null);
        }
    }

    public void registerViewForInteraction(NativeAdView adView, List<View> clickViews, List<View> creativeViews) {
        // Does nothing without a handle or a container, so a call before the ad loads registers
        // nothing.
        if (handle == null || adView == null) {
            return;
        }
        // Click views come first, then creative views, and the handle gets them as one list. A
        // null list is simply skipped.
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        handle.registerViewForInteraction(adView, views);
    }

    @Override
    public void onAdEvent(int event, Object extra) {
        switch (event) {
            case IAdHandle.EVENT_SHOWN:
                listener.onAdShown(this);
                break;
            case IAdHandle.EVENT_CLICKED:
                listener.onAdClicked(this);
                break;
            case IAdHandle.EVENT_CLOSED:
                listener.onAdClosed(this);
                break;
            case IAdHandle.EVENT_DOWNLOAD_STATUS:
                // The status is expected as an Integer in extra; anything else, including null,
                // reports status 0.
                listener.onDownloadStatusChanged(this, extra instanceof Integer ? (Integer) extra : 0);
                break;
            default:
                // Video, reward and other unmapped events reach the host through the generic
                // callback with their raw code and extra.
                listener.onAdEvent(this, event, extra);
                break;
        }
    }

    public interface DownloadApkInfoCallback {
        void onResult(DownloadApkInfo info);
    }

    /**
     * The drawable parts of a native ad.
     */
    public static class NativeAssets {
        private final IAdHandle handle;

        /**
         * Package-private, so assets come only from getAdAssets. Each getter reads the handle at
         * call time.
         */
        NativeAssets(IAdHandle handle) {
            this.handle = handle;
        }

        public String getTitle() {
            return handle.getTitle();
        }

        public String getDescription() {
            return handle.getDescription();
        }

        public String getCallToAction() {
            return handle.getCallToAction();
        }

        public Image getIcon() {
            return handle.getIcon();
        }

        public List<Image> getCovers() {
            return handle.getCovers();
        }

        public Image getCover() {
            List<Image> covers = handle.getCovers();
            // Returns the first cover, or null when the handle has none or returns null.
            return covers != null && !covers.isEmpty() ? covers.get(0) : null;
        }

        public boolean isAppAd() {
            return handle.isAppAd();
        }

        public int getCreateType() {
            return handle.getCreateType();
        }

        public Bitmap getAdLogo() {
            return handle.getAdLogo();
        }
    }

    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdClosed(NativeAd ad);

        void onAdError(AdError adError);

        void onAdEvent(NativeAd ad, int event, Object extra);
    }
}
