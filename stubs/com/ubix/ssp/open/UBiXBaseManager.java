// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What every UBiX manager shares here: the slot, a load answered on the main thread, price and win notice. */
public abstract class UBiXBaseManager {
    /** The price every filled request is answered with, in cents. */
    public static final long PRICE = 100L;
    /** The slot and price of every win notice sent, in order. */
    public static final List<String> WIN_NOTICES = new CopyOnWriteArrayList<>();

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected Context mContext;
    protected String mSlotId;
    private boolean loaded;
    private boolean destroyed;

    protected void prepare(Context context, String slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    public void loadAd() {
        mHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (mContext == null || mSlotId == null || mSlotId.trim().isEmpty()) {
                onFailed(new AdError(-2001, "slot id is empty"));
                return;
            }
            loaded = true;
            onLoaded();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdError error);

    public long getPrice() {
        return loaded ? PRICE : 0;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /** Takes the ad for one show; false when it is not loaded or already shown. */
    protected boolean consume() {
        if (!isValid()) {
            return false;
        }
        loaded = false;
        return true;
    }

    public void winNotice(long price) {
        WIN_NOTICES.add(mSlotId + " " + price);
    }

    public void destroy() {
        destroyed = true;
    }
}
