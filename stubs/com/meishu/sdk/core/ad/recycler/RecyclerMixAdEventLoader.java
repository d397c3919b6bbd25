// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdError;

import java.util.ArrayList;
import java.util.List;

public class RecyclerMixAdEventLoader {
    private final Context mContext;
    private final MsAdSlot mSlot;
    private final RecyclerAdLoadListener mListener;
    private final List<RecyclerAdData> mAds = new ArrayList<>();
    private boolean destroyed;

    public RecyclerMixAdEventLoader(Context context, MsAdSlot slot, RecyclerAdLoadListener listener) {
        mContext = context;
        mSlot = slot;
        mListener = listener;
    }

    /** Answers on the main thread with the slot's fetch count of feed ads. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            String pid = mSlot == null ? null : mSlot.getPid();
            if (mContext == null || pid == null || pid.trim().isEmpty()) {
                mListener.onLoadFail(new AdError(-1, "pid is empty"));
                return;
            }
            for (int i = 0; i < Math.max(1, mSlot.getFetchCount()); i++) {
                mAds.add(new RecyclerAdData(mContext, mSlot, i));
            }
            mListener.onLoadedSuccess(new ArrayList<>(mAds));
        });
    }

    public void destroy() {
        destroyed = true;
        for (RecyclerAdData ad : mAds) {
            ad.destroy();
        }
        mAds.clear();
    }
}
