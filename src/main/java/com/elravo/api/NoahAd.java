/*
 * Base of the public ad types. The static load asks the engine bridge for ads and reposts every
 * outcome to the main thread. A missing bridge becomes NOT_INIT; a null or empty result, or a null
 * error, becomes NO_FILL. A subclass then attaches a handle, which makes it the handle's event
 * listener. Price, validity, bidding notices and destroy all go through that handle and tolerate
 * its absence.
 */
package com.elravo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * What the public ad classes share: the loaded engine ad, its price, validity, bidding notices.
 */
abstract class NoahAd implements IAdHandle.EventListener {
    protected IAdHandle handle;
    private boolean destroyed;

    /** Loads through the engine; the listener hears on the main thread. */
    static void load(Context context, int adType, String slotKey, RequestInfo requestInfo,
                     final IAdEngineBridge.AdLoadListener listener) {
        // Bound to the main looper, so every listener callback, including the not-initialised
        // case, runs on the main thread and never inside this call.
        final Handler main = new Handler(Looper.getMainLooper());
        IAdEngineBridge bridge = NoahSdk.getEngineBridge();
        if (bridge == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(AdError.NOT_INIT);
                }
            });
            return;
        }
        // A null requestInfo is replaced with a default RequestInfo before it reaches the engine.
        bridge.loadAd(context, adType, slotKey, requestInfo != null ? requestInfo : new RequestInfo(),
                new IAdEngineBridge.AdLoadListener() {
                    @Override
                    public void onAdLoaded(final List<IAdHandle> ads) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ads == null || ads.isEmpty()) {
                                    listener.onAdError(AdError.NO_FILL);
                                } else {
                                    listener.onAdLoaded(ads);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdError(final AdError error) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdError(error != null ? error : AdError.NO_FILL);
                            }
                        });
                    }
                });
    }

    void attach(IAdHandle handle) {
        this.handle = handle;
        // This registration routes the handle's events to the subclass's onAdEvent.
        handle.setEventListener(this);
    }

    public double getPrice() {
        return handle != null ? handle.getPrice() : 0;
    }

    public boolean isValid() {
        // Once destroy has run, this stays false even if the handle would still report valid.
        return !destroyed && handle != null && handle.isValid();
    }

    public void sendWinNotification(int price) {
        if (handle != null) {
            handle.sendWinNotification(price);
        }
    }

    public void sendLossNotification(int winPrice, int reason) {
        if (handle != null) {
            handle.sendLossNotification(winPrice, reason);
        }
    }

    public void destroy() {
        // The flag is set first, so isValid turns false before the handle is torn down.
        destroyed = true;
        if (handle != null) {
            handle.destroy();
        }
    }
}
