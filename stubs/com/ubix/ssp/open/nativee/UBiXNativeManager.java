// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ubix.ssp.open.AdError;

import java.util.ArrayList;
import java.util.List;

public class UBiXNativeManager {
    private Context mContext;
    private String mSlotId;
    private UBiXNativeAdListener mListener;

    public void loadNativeAd(Context context, String slotId, UBiXNativeAdListener listener) {
        mContext = context;
        mSlotId = slotId;
        mListener = listener;
    }

    /** Answers on the main thread with count native ads built from the slot id. */
    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mContext == null || mSlotId == null || mSlotId.trim().isEmpty()) {
                mListener.onAdLoadFailed(new AdError(-2001, "slot id is empty"));
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeAd(mContext, mSlotId, i));
            }
            mListener.onAdLoadSucceed(ads);
        });
    }
}
