/*
 * Slide-up base for reader menu panels: the constructor inflates the layout into this frame and
 * keeps the inner panel that moves. show() starts the panel one panel height below its resting
 * place, animates it up, and then restyles it. hide() runs the reverse animation and hands the
 * caller's runnable to its end. The reader activity is reached by casting the context, so a
 * subclass must be built with that activity as its context.
 */
package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.interfaces.Menuable;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.CompatUtils;

/**
 * A reader menu that slides up from the bottom; its exit, where it has one, closes the menu panel
 * and goes back to reading.
 */
abstract class ReaderSlideMenu extends FrameLayout implements Menuable {

    private final LinearLayout layout;

    ReaderSlideMenu(Context context, int layoutRes, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        layout = findViewById(layoutId);
    }

    ReaderSlideMenu(Context context, int layoutRes, int layoutId, int exitId) {
        this(context, layoutRes, layoutId);
        // The exit control closes the panel through the activity, not through hide().
        findViewById(exitId).setOnClickListener(v -> getActivity().hideMenuPanel(true));
    }

    public void show() {
        // Before the first measure pass the height is 0, so there is no slide and the panel just
        // appears.
        layout.setTranslationY(layout.getMeasuredHeight());
        layout.animate().translationY(0).setListener(null);
        refreshData();
    }

    /**
     * Slides the menu away, then runs runnable.
     */
    public void hide(Runnable runnable) {
        // The runnable runs only if the animation ends normally; a show() started during the slide
        // cancels it, so the runnable never runs.
        layout.animate().translationY(layout.getMeasuredHeight()).withEndAction(runnable);
    }

    @Override
    public void refreshData() {
        ColorStyle style = getActivity().getReaderColorStyle();
        if (style != null) {
            // Restyles the panel only when the activity has a color style; a null style leaves the
            // current colors.
            CompatUtils.traverseViewGroup(layout, style);
        }
    }

    MkNovelBaseReaderActivity getActivity() {
        // Throws ClassCastException if the context is any other class.
        return (MkNovelBaseReaderActivity) getContext();
    }
}
