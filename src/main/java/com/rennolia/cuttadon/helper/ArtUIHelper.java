package com.rennolia.cuttadon.helper;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

/**
 * UI helpers: resources, margins, toasts, link text, night dimming and small shapes.
 */
public class ArtUIHelper {

    /** OldSp key of the reader's current colour theme (JSON of JsonColorStyle). */
    public static final String KEY_JSON_COLOR_STYLE = "reader_json_color_style";

    public static int getColorFromRes(int colorRes) {
        return ContextCompat.getColor(MkApplication.getAppContext(), colorRes);
    }

    public static String getStringFromRes(int stringRes) {
        return MkApplication.getAppContext().getString(stringRes);
    }

    /**
     * Sets the view's margins in px; views whose params carry no margins are left alone.
     */
    public static void setMarginsPx(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static void infoToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Dims the image for a dark theme.
     */
    public static void setImageDark(ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The reader's current colour theme, or null while none is stored.
     */
    public static JsonColorStyle getJsonColorStyle() {
        String json = OldSpUtils.getInstance().getString(KEY_JSON_COLOR_STYLE, null);
        return TextUtils.isEmpty(json) ? null : GsonConvert.fromJson(json, JsonColorStyle.class);
    }

    /**
     * Keeps the text's links but draws them without underline.
     */
    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            s.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * The serial state of a book: status 1 finished, else ongoing.
     */
    public static String getBookType(int status) {
        return status == 1 ? "完结" : "连载";
    }

    /**
     * A shape filled with fillColor and outlined strokeWidth px in strokeColor (dashColor, if
     * not the stroke colour, dashes the outline); an oval when radii is null, else a rectangle
     * with those corner radii.
     */
    public static GradientDrawable createShape(int strokeColor, int dashColor, int strokeWidth, float[] radii, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        if (radii == null) {
            shape.setShape(GradientDrawable.OVAL);
        } else {
            shape.setCornerRadii(radii);
        }
        if (dashColor != strokeColor) {
            shape.setStroke(strokeWidth, strokeColor, 4 * strokeWidth, 2 * strokeWidth);
        } else {
            shape.setStroke(strokeWidth, strokeColor);
        }
        shape.setColor(fillColor);
        return shape;
    }
}
