package com.elravo.sdk.ui;

import android.view.View;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.Map;

/**
 * Watches an ad view being attached to and detached from the window and tells its adn.
 */
public class AdViewTracker implements View.OnAttachStateChangeListener {
    private final AdnEventListener listener;

    public AdViewTracker(View view, AdnEventListener listener) {
        this.listener = listener;
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            listener.onViewAttached();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        listener.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        listener.onViewDetached();
    }

    public interface AdnEventListener {
        void onNeedRefresh();

        AdnInfo getAdnInfo();

        Map<String, String> getTrackingParams();

        void onViewAttached();

        void onViewDetached();
    }
}
