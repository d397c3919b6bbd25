// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meishu.sdk.core.loader.AdLoadListener;
import com.meishu.sdk.core.utils.AdError;

/** Loads one ad for the slot and answers on the main thread: success, then render. */
public abstract class MsEventLoader<T> {
    protected final Context mContext;
    protected final MsAdSlot mSlot;
    private final AdLoadListener<T> mListener;
    private boolean destroyed;

    protected MsEventLoader(Context context, MsAdSlot slot, AdLoadListener<T> listener) {
        mContext = context;
        mSlot = slot;
        mListener = listener;
    }

    protected abstract T create();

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
            T ad = create();
            mListener.onLoadSuccess(ad);
            mListener.onRenderSuccess(ad);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
