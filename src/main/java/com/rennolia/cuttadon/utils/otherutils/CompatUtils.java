/*
 * Static helpers for Android views and resources: ContextCompat resource lookups, the current
 * locale, the default display size, selector backgrounds for groups of views, margins and drawable
 * tinting. The two traversal methods walk a view tree breadth-first with a queue of ViewGroups.
 * They give the root a panel background and recolor leaf views by type from one ColorStyle, and
 * they differ only in whether ImageViews are tinted. Every method is static and keeps no state.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.rennolia.cuttadon.widget.ui.HProgressBarWithNumber;

import java.util.LinkedList;
import java.util.Locale;

public class CompatUtils {
/*   兼容方法<<<<<<<<<<<<<<<<<<*/

    /**
     * @param id color id
     * @return color
     */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * @param context
     * @param id      drawable id
     * @return drawable
     */
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }


    /**
     * @param context
     * @param id      color id
     * @return ColorStateList
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }


    /**
     * On API 24 and up this returns the first entry of the configuration's LocaleList. If that
     * list is empty, or on older releases, it falls back to the single locale field.
     */
    public static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList la = configuration.getLocales();
            if (!la.isEmpty()) {
                return la.get(0);
            }
        } else {
            return configuration.locale;
        }

        return configuration.locale;
    }


    /**
     * @param context
     * @return size
     */
    public static Point getSize(Context context) {
        // Returns null when there is no context or no window service, and otherwise the default
        // display's size in pixels.
        if (context == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        return size;
    }

    public static void setBackgroundDrawable(View v, Drawable d) {
        v.setBackground(d);
    }
/*   兼容方法>>>>>>>>>>>>>>>>>>*/
    public static void setColorFilter(int color_id, ImageView... cls) {
        // The int goes straight to ImageView.setColorFilter as a color value, so each image is
        // tinted with it in SRC_ATOP mode.
        for (ImageView cl : cls) {
            cl.setColorFilter(color_id);
        }
    }

    public static void setEnableViewBackground(Context context, int alpha, View... cls) {
        // Each view gets the result of its own SelectorHepler call, made with the given alpha and
        // the fixed arguments 1, 0.5f, 2f and 20.
        for (View cl : cls) {
            cl.setBackground(SelectorHepler.getInstance().
                    getEnableSelectorDrawable(
                            context, alpha, 1, 0.5f, 2f, 20));
        }
    }

    public static void setBgEnableViewBackground(Context context, int alpha,int bgColor, View... cls) {
        // Same as setEnableViewBackground, but bgColor is passed where that method passes the
        // fixed 1.
        for (View cl : cls) {
            cl.setBackground(SelectorHepler.getInstance().
                    getBgEnableSelectorDrawable(
                            context, alpha,bgColor, 0.5f, 2f, 20));
        }
    }

    public static void setSelectedAndEnableViewBackground(Context context, int alpha, View... cls) {
        // Uses the same fixed arguments as setEnableViewBackground, but takes its drawable from
        // the selected-and-enable variant.
        for (View cl : cls) {
            cl.setBackground(SelectorHepler.getInstance().
                    getSelectedAndEnableSelectorDrawable(
                            context, alpha, 1, 0.5f, 2f, 20));
        }
    }

    public static void traverseViewGroup(View parent, ColorStyle style) {
        // Does nothing unless both arguments are non-null, and the walk only starts when parent is
        // a ViewGroup.
        if (parent == null
                || style == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            // Only the root receives panelBgColor; nested ViewGroups are just queued, so their own
            // backgrounds stay as they were.
            parent.setBackgroundColor(style.panelBgColor);
            ViewGroup parentView = (ViewGroup) parent;
            LinkedList<ViewGroup> queue = new LinkedList<>();
            queue.add(parentView);
            // Each dequeued group has its direct children examined: groups are appended to the
            // queue and leaves are styled. A root holding a LinearLayout that holds a TextView
            // therefore styles the TextView on the second pass.
            while (!queue.isEmpty()) {
                ViewGroup view = queue.removeFirst();
                for (int i = 0; i < view.getChildCount(); i++) {
                    View childView = view.getChildAt(i);
                    if (childView instanceof ViewGroup) {
                        queue.addLast((ViewGroup) childView);
                    } else if (childView instanceof TextView) {
                        TextView tv = (TextView) childView;
                        tv.setTextColor(style.textColor);
                    } else if (childView instanceof ImageView) {
                        // image views keep their own colors here
                    } else if (childView instanceof SeekBar) {
                        SeekBar sb = (SeekBar) childView;
                        // The cast requires the progress drawable to be a LayerDrawable with at
                        // least two layers. Layer 0 takes sk_sencond_color and layer 1 takes
                        // textColor, both through a PorterDuff SRC color filter.
                        LayerDrawable la = (LayerDrawable) sb.getProgressDrawable();
                        Drawable d = la.getDrawable(0);
                        if (d != null) {
                            d.setColorFilter(style.sk_sencond_color, PorterDuff.Mode.SRC);
                        }
                        Drawable d2 = la.getDrawable(1);
                        if (d2 != null) {
                            d2.setColorFilter(style.textColor, PorterDuff.Mode.SRC);
                        }
                        // The thumb is filtered separately with sb_thumb_color, and only when the
                        // SeekBar has one.
                        Drawable sbd = sb.getThumb();
                        if (sbd != null) {
                            sbd.setColorFilter(style.sb_thumb_color, PorterDuff.Mode.SRC);
                        }
                    } else if (childView instanceof HProgressBarWithNumber) {
                        HProgressBarWithNumber hp = (HProgressBarWithNumber) childView;
                        // All three colors are set to the same tint, so the reached bar, the
                        // unreached bar and the text end up one color.
                        hp.setmReachedBarColor(style.tint);
                        hp.setmUnReachedBarColor(style.tint);
                        hp.setmTextColor(style.tint);
                    }
                }
            }
        }
    }


    /**
     * Same breadth-first walk as traverseViewGroup, except that ImageViews are color-filtered with
     * textColor instead of being left alone.
     */
    public static void traverseViewGroupWithImgview(View parent, ColorStyle style) {
        if (parent == null
                || style == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            parent.setBackgroundColor(style.panelBgColor);
            ViewGroup parentView = (ViewGroup) parent;
            LinkedList<ViewGroup> queue = new LinkedList<>();
            queue.add(parentView);
            while (!queue.isEmpty()) {
                ViewGroup view = queue.removeFirst();
                for (int i = 0; i < view.getChildCount(); i++) {
                    View childView = view.getChildAt(i);
                    if (childView instanceof ViewGroup) {
                        queue.addLast((ViewGroup) childView);
                    } else if (childView instanceof TextView) {
                        TextView tv = (TextView) childView;
                        tv.setTextColor(style.textColor);
                    } else if (childView instanceof ImageView) {
                        ImageView iv = (ImageView) childView;
                        // A one-argument color filter on ImageView uses SRC_ATOP, which keeps the
                        // image's alpha shape while recoloring it.
                        iv.setColorFilter(style.textColor);
                    } else if (childView instanceof SeekBar) {
                        SeekBar sb = (SeekBar) childView;
                        LayerDrawable la = (LayerDrawable) sb.getProgressDrawable();
                        Drawable d = la.getDrawable(0);
                        if (d != null) {
                            d.setColorFilter(style.sk_sencond_color, PorterDuff.Mode.SRC);
                        }
                        Drawable d2 = la.getDrawable(1);
                        if (d2 != null) {
                            d2.setColorFilter(style.textColor, PorterDuff.Mode.SRC);
                        }
                        Drawable sbd = sb.getThumb();
                        if (sbd != null) {
                            sbd.setColorFilter(style.sb_thumb_color, PorterDuff.Mode.SRC);
                        }
                    } else if (childView instanceof HProgressBarWithNumber) {
                        HProgressBarWithNumber hp = (HProgressBarWithNumber) childView;
                        hp.setmReachedBarColor(style.tint);
                        hp.setmUnReachedBarColor(style.tint);
                        hp.setmTextColor(style.tint);
                    }
                }
            }
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Nothing happens when the layout params are null or do not support margins. Otherwise
        // requestLayout is needed for the new margins to take effect on the next layout pass.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * 转换drawable 颜色
     *
     * @param d
     * @param color
     */
    public static Drawable tintDrawable(Drawable d, @ColorInt int color) {
        try {
            // DrawableCompat.wrap may return a different object than d, so callers must use the
            // returned drawable. On any exception the stack trace is printed and null is returned.
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTint(d, color);
            return d;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
