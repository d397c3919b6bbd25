/*
 * Adapts the SDK's unified banner view to the mediation banner interface. loadBannerAd creates the
 * view with a listener that turns SDK events into listener calls and reports the eCPM as CNY
 * revenue when an ad arrives. onBidingCallback later tells the same view whether it won or lost
 * the auction, and isReady and destroy act on it too. All of these share the mBannerView field, so
 * the bidding callback and the readiness check do nothing useful before a load.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class GDTBannerAdapter extends GDTBaseAdapter implements VelmeraBannerAdAdapter {

    private UnifiedBannerView mBannerView;

    public GDTBannerAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadBannerAd(VelmeraPlatformParams params, Activity activity, VelmeraBannerListener listener) {
        log("loadBannerAd");
        // The space id comes straight from the params; unlike the interstitial loader, this method
        // does not store mSpaceId or isBidding.
        mBannerView = new UnifiedBannerView(activity, params.adUnitId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // The SDK error code and message are copied into the mediation error.
                listener.onAdViewLoadFailed(null, new VelmeraAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
                log("onNoAD");
            }

            @Override
            public void onADReceive() {
                log("onADReceive");
                try {
                    if (mBannerView != null) {
                        // The int eCPM goes into the bundle as a double, so 300 becomes revenue
                        // 300.0 with currency CNY.
                        int eCPM = mBannerView.getECPM();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", eCPM);
                        bundle.putString("currency", "CNY");
                        // The same view object is passed as both arguments of the material
                        // builder.
                        listener.onAdViewLoaded(new VelmeraBannerMaterial.Builder(mBannerView, mBannerView).build(), bundle);
                    } else {
                        listener.onAdViewLoadFailed(null, VelmeraAdapterError.NO_FILL);
                    }
                } catch (Exception e) {
                    // Exceptions are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    listener.onAdViewLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }

            }

            @Override
            public void onADExposure() {
                log("onADExposure");
                listener.onAdViewShow(null);
            }

            @Override
            public void onADClosed() {
                //用户点击关闭广告
                listener.onAdViewCollapsed(null);
            }

            @Override
            public void onADClicked() {
                log("onADClicked");
                listener.onAdViewClicked(null);
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        mBannerView.loadAD();
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (mBannerView != null) {
                // Both branches fill a map keyed by the SDK's field names, using the eCPM read
                // back from the view; when no loss info is given, each price is derived from that
                // eCPM.
                HashMap<String, Object> resultMap = new HashMap<>();
                int ecpm = mBannerView.getECPM();
                // On a win without loss info, highestLossPrice is one below the own bid, so eCPM
                // 500 gives 499; on a loss without loss info, winPrice is the eCPM times 1.5, so
                // 500 gives 750.0, stored as a Double rather than an Integer.
                if (isWin) {
                    // AdnId: GDT
                    log("GDTSDK sendWinNotification ecpm:" + ecpm);
                    resultMap.put("expectCostPrice", ecpm);
                    // When loss info is present, its winPrice is narrowed to int by the cast
                    // before it is sent.
                    resultMap.put("highestLossPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm - 1);
                    mBannerView.sendWinNotification(resultMap);
                } else {
                    // AdnId: GDT
                    resultMap.put("winPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm * 1.5);
                    resultMap.put("lossReason", "2");   //LOSS_REASON_LOSS_TO_HIGHER_BID
                    mBannerView.sendLossNotification(resultMap);
                }
            }
        } catch (Exception e) {
            // Exceptions from reading the eCPM or sending the notification are logged and not
            // rethrown.
            log(TAG + ", onBidingCallback  Exception " + e);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness relies on the SDK's validity check on the view.
        return mBannerView != null && mBannerView.isValid();
    }

    @Override
    public void destroy() {
        log("destroy");
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }
}
