/*
 * Draws the lines of the current novel page from its MkNovelLoader, top-down from the padding,
 * with font spacing plus a fixed line space between baselines. It turns a finished tap into prev,
 * next or the menu, depending on which third of the width the tap lands in. The loader is built
 * lazily by getPageLoader, holds this view, and reads this view's paint, padding and line space
 * when cutting pages, so drawing and cutting share the same metrics. Until the loader exists the
 * view draws nothing and side taps do nothing.
 */
package com.rennolia.cuttadon.view.read.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennolia.cuttadon.api.entity.other.MkConfigSource;
import com.rennolia.cuttadon.api.entity.reader.ReadConfig;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;

import java.util.Collections;
import java.util.List;

/**
 * The novel page: draws the loader's current page; a tap on the left third turns back, on the
 * right third forward, in the middle opens the menu.
 */
public class PageView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MkNovelLoader pageLoader;
    private Runnable menuListener;
    private PageMode pageMode = PageMode.SIMULATION;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(ConvertUtils.sp2px(context, 18));
        textPaint.setColor(Color.BLACK);
    }

    /**
     * The book's page loader, made on the first call.
     */
    public MkNovelLoader getPageLoader(ReadConfig readConfig, OnPageChangeListener listener, MkConfigSource configSource) {
        // Later calls return the first loader and ignore their arguments.
        if (pageLoader == null) {
            pageLoader = new BookPageLoader(this, readConfig, listener, NovelPreferenceManager.getInstance(getContext()), configSource);
        }
        return pageLoader;
    }

    public void setMenuListener(Runnable menuListener) {
        this.menuListener = menuListener;
    }

    public void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
    }

    public PageMode getPageMode() {
        return pageMode;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * The loader reads this paint when it cuts a chapter, so pages already cut keep their old
     * wrapping after a text size change until the chapter is parsed again.
     */
    Paint getTextPaint() {
        return textPaint;
    }

    int getPagePadding() {
        return ConvertUtils.dp2px(getContext(), 16);
    }

    int getLineSpace() {
        // The loader adds this same line space to the font spacing, so the lines drawn match the
        // per-page count it computed.
        return ReadConstant.getChangeLingSpace(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageLoader == null) {
            return;
        }
        // ascent() is negative, so the first baseline sits one ascent below the top padding and
        // the top of the first line touches the padding.
        float y = getPagePadding() - textPaint.ascent();
        for (String line : pageLoader.getCurPageLines()) {
            canvas.drawText(line, getPagePadding(), y, textPaint);
            y += textPaint.getFontSpacing() + getLineSpace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what lets the view receive the later ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tap(event.getX());
        }
        return true;
    }

    /**
     * Turns the page or opens the menu for a tap at x.
     */
    public void tap(float x) {
        // With a width of 900, x under 300 goes back, x over 600 goes forward, and 300 to 600
        // inclusive opens the menu.
        if (x < getWidth() / 3f) {
            if (pageLoader != null) {
                pageLoader.prev();
            }
        } else if (x > getWidth() * 2 / 3f) {
            if (pageLoader != null) {
                pageLoader.next();
            }
        } else if (menuListener != null) {
            menuListener.run();
        }
    }

    /** The lines shown on the page now. */
    public List<String> getPageLines() {
        // Returns an empty list instead of null before a loader exists.
        return pageLoader == null ? Collections.<String>emptyList() : pageLoader.getCurPageLines();
    }
}
