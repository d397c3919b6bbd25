// Stand-in for the Meishu ad SDK (com.meishu.sdk), which no registry serves: only the members the velmera MS adapters call.
package com.meishu.sdk.core.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.meishu.sdk.core.loader.InteractionListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** What every Meishu ad shares here: its slot, bid data, bid notices and interaction listener. */
public class MsBaseAd {
    /** The eCPM every filled request is answered with, in cents. */
    public static final String ECPM = "100";
    /** Every win or loss notice sent, in order. */
    public static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();

    protected final MsAdSlot mSlot;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected InteractionListener mInteractionListener;
    private final MsAdData mData = new MsAdData(ECPM);
    private boolean valid = true;

    public MsBaseAd(MsAdSlot slot) {
        mSlot = slot;
    }

    public MsAdData getData() {
        return mData;
    }

    public void setInteractionListener(InteractionListener listener) {
        mInteractionListener = listener;
    }

    public boolean isAdValid() {
        return valid;
    }

    public void sendWinNotification(Map<String, Object> info) {
        NOTICES.add(info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        NOTICES.add(info);
        valid = false;
    }

    /** Takes the ad for one show; false when it was already shown or destroyed. */
    protected boolean consume() {
        if (!valid) {
            return false;
        }
        valid = false;
        return true;
    }

    protected TextView adView(Context context) {
        TextView view = new TextView(context);
        view.setText("MS " + mSlot.getPid());
        view.setOnClickListener(v -> {
            if (mInteractionListener != null) {
                mInteractionListener.onAdClicked();
            }
        });
        return view;
    }

    /** Reports the exposure, then a click and the close, as a viewer who taps the ad would. */
    protected void playThrough() {
        mHandler.post(() -> {
            InteractionListener l = mInteractionListener;
            if (l != null) {
                l.onAdExposure();
                l.onAdClicked();
                l.onAdClosed();
            }
        });
    }

    public void destroy() {
        valid = false;
        mInteractionListener = null;
    }
}
