/*
 * Full-window hint overlay: the constructor builds a tinted background with one centered white
 * text and makes a tap on it call hide(). show() adds the overlay to the activity's decor view at
 * full size and then tells the listener. hide() detaches it and tells the listener. The listener
 * is read at each call, so it has to be set before show() to hear the display.
 */
package com.rennolia.cuttadon.view.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A guide overlay over the whole activity with a line of text; a tap dismisses it. The listener
 * hears of both.
 */
public class MaterialShowcaseView extends FrameLayout {

    private IShowcaseListener listener;

    public MaterialShowcaseView(Activity activity, String content) {
        super(activity);
        setBackgroundColor(0xB3000000);
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> hide());
    }

    public void setListener(IShowcaseListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowcaseDisplayed(this);
        }
    }

    public void hide() {
        // The check lets hide() work on an overlay that was never shown, but the dismiss callback
        // still fires, so a second hide() reports a second dismissal.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onShowcaseDismissed(this);
        }
    }
}
