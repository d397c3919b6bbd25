/*
 * When openInApp is set, intercepts finger-up touches on a TextView, maps the touch point to a
 * text offset and hands the first URLSpan at that offset to MkWebTools. Any other touch, or a tap
 * that is not on a link, goes to LinkMovementMethod's normal handling.
 */
package com.rennolia.cuttadon.view.otherview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rennolia.cuttadon.view.webview.MkWebTools;

/**
 * Link taps of a text: with openInApp a tapped link opens through MkWebTools, else as the system
 * handles it.
 */
public class WebLinkMethod extends LinkMovementMethod {

    private final Context context;
    private final boolean openInApp;

    public WebLinkMethod(Context context, boolean openInApp) {
        this.context = context;
        this.openInApp = openInApp;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only ACTION_UP is handled here; the down event still reaches the superclass, which
        // tracks the press.
        if (openInApp && event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view; subtracting the total padding and adding
            // the scroll turns them into coordinates in the text layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // A tap past a line's end maps to the nearest offset on that line, so a link at the
            // end of a line can also catch it.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                MkWebTools.startActivity(context, links[0].getURL());
                // Returning true consumes the event, so the superclass does not open the link a
                // second time.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
