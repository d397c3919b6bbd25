/*
 * A FrameLayout that the host fills with its own ad layout. The host then tags each part (title,
 * icon, call-to-action, images and so on) through paired setters and getters. Those accessors only
 * store and return references: they never add, remove or inspect a view, and any of them may stay
 * null. VelmeraNativeMaterial.bind reads and replaces the container through getAdContainer and
 * setAdContainer. The adapter's Binding reads the tagged views afterwards, so the tags should be
 * set before bind is called.
 */
package com.velmera.media.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The host's native ad container. The host puts its views in and names them with the setters;
 * adapters register them with their SDK when the ad is bound.
 */
public class VelmeraNativeAdView extends FrameLayout {
    private View titleView;
    private View descView;
    private View adIconView;
    private View ctaView;
    private View mainImageView;
    private View logoView;
    private View adFromView;
    private View domainView;
    private View warningView;
    private View mutiImageView;
    /**
     * Null until the host or bind sets it. bind sets it to the wrapper it creates, so after a
     * first bind getAdContainer no longer returns this view.
     */
    private ViewGroup adContainer;

    public VelmeraNativeAdView(Context context) {
        super(context);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View v) {
        titleView = v;
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View v) {
        descView = v;
    }

    public View getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(View v) {
        adIconView = v;
    }

    public View getCtaView() {
        return ctaView;
    }

    public void setCtaView(View v) {
        ctaView = v;
    }

    public View getMainImageView() {
        return mainImageView;
    }

    public void setMainImageView(View v) {
        mainImageView = v;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View v) {
        logoView = v;
    }

    public View getAdFromView() {
        return adFromView;
    }

    public void setAdFromView(View v) {
        adFromView = v;
    }

    public View getDomainView() {
        return domainView;
    }

    public void setDomainView(View v) {
        domainView = v;
    }

    public View getWarningView() {
        return warningView;
    }

    public void setWarningView(View v) {
        warningView = v;
    }

    public View getMutiImageView() {
        return mutiImageView;
    }

    public void setMutiImageView(View v) {
        mutiImageView = v;
    }

    /**
     * The view holding the ad's content; this view itself when none was named.
     */
    public ViewGroup getAdContainer() {
        // On a fresh view this returns the view itself. VelmeraNativeMaterial.bind tests exactly
        // that with == to decide whether to wrap the host's children.
        return adContainer != null ? adContainer : this;
    }

    public void setAdContainer(ViewGroup v) {
        adContainer = v;
    }
}
