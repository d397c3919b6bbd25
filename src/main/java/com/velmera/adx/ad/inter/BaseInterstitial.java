/*
 * Builds the interstitial from an inflated layout inside a full-screen translucent dialog, then
 * reports the show and sends the impressions. show must run first, because it stores the listener
 * and creates the dialog and media view that onCardClicked, close and destroy use later. The close
 * button dismisses the dialog, tells the listener, and then tears everything down through destroy.
 */
package com.velmera.adx.ad.inter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velmera.JumpType;
import com.velmera.adx.ad.MediaAdView;
import com.velmera.adx.ad.inter.interfaces.AdInteractionListener;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.NativeAdViewBase;
import com.velmera.sdk.R;

import java.util.Collections;

/**
 * An interstitial ad shown in a dialog over the activity: its image or video, title and
 * description, and a close button. Showing sends the impressions; a tap on the card sends the
 * click trackers and opens the landing page; closing dismisses it. Subclasses size the card.
 */
public abstract class BaseInterstitial extends NativeAdViewBase {

    /**
     * Set by show and cleared by destroy; the code that reads them checks for null first.
     */
    private Dialog dialog;
    private MediaAdView media;
    private AdInteractionListener listener;

    public BaseInterstitial(Context context, AdSlot adSlot, AxNativeModel model) {
        super(context, adSlot, model);
    }

    /**
     * Sizes the card inside the full-screen backdrop.
     */
    protected abstract void layoutCard(View card);

    public void show(Activity activity, AdInteractionListener listener) {
        this.listener = listener;
        try {
            View root = LayoutInflater.from(activity).inflate(R.layout.lm_view_interstitial, null);
            View card = root.findViewById(R.id.lm_inter_card);
            // The subclass sizes the card before it is filled, so its layout params are in place
            // when the dialog shows.
            layoutCard(card);
            ((TextView) root.findViewById(R.id.lm_inter_title)).setText(model.adTitle);
            ((TextView) root.findViewById(R.id.lm_inter_desc)).setText(model.adDesc);
            registerViews(Collections.singletonList(card));
            card.setOnClickListener(this::onCardClicked);
            root.findViewById(R.id.lm_inter_close).setOnClickListener(v -> close());

            media = new MediaAdView(root);
            boolean video = model.isVideo();
            // A video ad plays its video URL. Otherwise the first image's URL is used, or "" when
            // the image list is null or empty.
            String url = video ? model.videoInfo.videoUrl
                    : (model.imgInfos == null || model.imgInfos.isEmpty() ? "" : model.imgInfos.get(0).url);
            media.setMedia(url, video ? MediaAdView.MediaType.VIDEO : MediaAdView.MediaType.IMAGE);

            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            // Window features must be requested before setContentView, which would otherwise
            // throw.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The back key can't close the dialog, so the close button is the way to close() and
            // destroy.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();

            media.setListener(new MediaAdView.MediaListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onError(String error) {
                    LogUtil2.warn("BaseInterstitial", "media failed: " + error);
                }
            });
            // The show event goes to the listener before the impressions are reported.
            if (this.listener != null) this.listener.onAdShow(root, JumpType.fromCode(model.landingPageType));
            reportImpressions(model.impUrls, root);
        } catch (Exception e) {
            LogUtil2.error("BaseInterstitial show", e);
            if (listener != null) listener.onLoadError(e.getMessage() + "");
        }
    }

    private void onCardClicked(View view) {
        if (listener != null) listener.onAdClicked(view, JumpType.fromCode(model.landingPageType));
        // A click listener has no touch event, so zero is passed for the three touch arguments.
        reportClickWithTouch(model.clickUrls, view, 0, 0, 0);
        handleAction(null);
    }

    /**
     * Dismisses the dialog, reports onAdClose, then lets destroy clear the listener, so a second
     * call reaches no listener.
     */
    private void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) listener.onAdClose();
        destroy();
    }

    @Override
    public void destroy() {
        // Clears base state first, then releases the media and dismisses a dialog that is still
        // showing; the nulled fields make those steps skip on a repeat call.
        super.destroy();
        if (media != null) {
            media.release();
            media = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        listener = null;
    }
}
