// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.UBiXBaseManager;

public class UBiXBannerManager extends UBiXBaseManager {
    private UBiXBannerAdListener mListener;
    private AdSize mSize;
    private TextView mBannerView;

    public void loadBannerAd(Context context, String slotId, AdSize size, UBiXBannerAdListener listener) {
        prepare(context, slotId);
        mSize = size;
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mBannerView = new TextView(mContext);
        mBannerView.setText("UBiX " + mSlotId);
        mBannerView.setOnClickListener(v -> mListener.onAdClicked());
        // the banner reports its exposure once it is on a window
        mBannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (isValid()) {
                    mListener.onAdExposed();
                } else {
                    mListener.onAdExposeFailed(new AdError(-3001, "banner is destroyed"));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mListener.onAdLoadSucceed();
    }

    @Override
    protected void onFailed(AdError error) {
        mListener.onAdLoadFailed(error);
    }

    public AdSize getAdSize() {
        return mSize;
    }

    public View getBannerView() {
        return mBannerView;
    }

    @Override
    public void destroy() {
        boolean shown = isValid();
        super.destroy();
        if (shown && mListener != null) {
            mListener.onAdClosed();
        }
    }
}
