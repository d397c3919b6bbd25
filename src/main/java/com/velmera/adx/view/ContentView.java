package com.velmera.adx.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds an ad's own content inside a centering container.
 */
public class ContentView extends FrameLayout {

    public ContentView(Context context) {
        super(context);
    }
}
