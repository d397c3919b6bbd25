/*
 * Hooks that a view can route its work through: applying an image, setting backgrounds, drawing,
 * touch handling, binding, layout and attaching. Queries cover clickability, whether there is
 * content, and whether a width and height are accepted.
 */
package com.velmera;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public interface ViewEventListener {
    boolean applyImage(LoadFrom loadFrom, String mime);
    boolean setBackgrounds(String tag, Drawable drawable, Drawable highlightDrawable);

    void drawContent(Canvas canvas);

    boolean handleTouch(MotionEvent event);

    boolean isClickable();

    boolean bindItem(DownloadState state);

    boolean bindData(UriError data);

    boolean bindRequest(com.velmera.adx.util.sketch.request.k request);

    void layoutContent(boolean changed, int left, int top, int right, int bottom);

    void onAttachedToWindow();

    boolean hasContent();

    boolean acceptsSize(int width, int height);
}
