/*
 * Decides whether an image view is clickable and what a click does. It tracks two flags fed by the
 * loading pipeline: uriValid from bindData and paused from bindItem. Every setter and bind
 * callback recomputes clickability through updateClickable. A click restarts a network load when
 * the source has a URI and either the handler is enabled with a valid URI or it is force-clickable
 * with a paused download; otherwise the click goes to the registered listener. The drawing, layout
 * and touch hooks do nothing and return false.
 */
package com.velmera;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class ImageClickHandler implements ViewEventListener, View.OnClickListener {
    private View.OnClickListener clickListener;
    private boolean enabled;
    private boolean forceClickable;
    private ImageSource source;
    private RequestOptions2 options;
    private boolean paused; // 是否暂停下载
    private View view;
    private boolean uriValid;

    public ImageClickHandler(View view, ImageSource source, RequestOptions2 options) {
        this.view = view;
        this.source = source;
        this.options = options;
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public void layoutContent(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public boolean acceptsSize(int width, int height) {
        return false;
    }

    @Override
    public boolean applyImage(LoadFrom loadFrom, String mime) {
        return false;
    }

    @Override
    public boolean setBackgrounds(String str, Drawable drawable, Drawable secondDrawable) {
        return false;
    }

    @Override
    public boolean isClickable() {
        // Beyond returning false, this resets both flags and re-applies clickability as a side
        // effect.
        this.uriValid = false;
        this.paused = false;
        updateClickable();
        return false;
    }

    @Override
    public void onAttachedToWindow() {
    }

    public void updateClickable() {
        boolean clickable = true;
        View targetView = this.view;
        // The view is clickable if it is enabled with a valid URI, force-clickable while paused,
        // or has a listener. Example: enabled, invalid URI, not forced and no listener gives
        // false.
        if ((!this.enabled || !this.uriValid) && ((!this.forceClickable || !this.paused) && this.clickListener == null)) {
            clickable = false;
        }
        targetView.setClickable(clickable);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        updateClickable();
    }

    public void setForceClickable(boolean forceClickable) {
        this.forceClickable = forceClickable;
        updateClickable();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateClickable();
    }

    @Override
    public void onClick(View v) {
        // Uses the same two conditions as updateClickable plus a non-null URI, then reloads with
        // NetworkType.NET.
        if (((this.enabled && this.uriValid) || (this.forceClickable && this.paused)) && this.source.getUri() != null) {
            ImageLoader2.with(this.view.getContext()).load(this.source.getUri(), this.options).network(NetworkType.NET).start();
            return;
        }
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    @Override
    public boolean bindRequest(com.velmera.adx.util.sketch.request.k request) {
        // A new request starts with both flags cleared, so the view stays non-clickable unless a
        // listener is set.
        this.uriValid = false;
        this.paused = false;
        updateClickable();
        return false;
    }

    @Override
    public boolean bindData(UriError error) {
        boolean valid = true;
        // Only null/empty and unsupported URIs count as invalid; any other error value, including
        // null, leaves uriValid true.
        if (error == UriError.URI_NULL_OR_EMPTY || error == UriError.URI_NO_SUPPORT) {
            valid = false;
        }
        this.uriValid = valid;
        updateClickable();
        return false;
    }

    @Override
    public boolean bindItem(DownloadState state) {
        this.paused = state == DownloadState.PAUSE_DOWNLOAD;
        updateClickable();
        return false;
    }
}
