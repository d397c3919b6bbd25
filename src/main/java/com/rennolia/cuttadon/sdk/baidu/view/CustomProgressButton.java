/*
 * Draws a download button whose fill and label follow a NativeResponse. initWithResponse stores
 * the response and reads its status. setProgress turns that status into a progress value and a
 * label, and onDraw paints the background, the filled part and the centred label. The colour, size
 * and typeface setters store their value and redraw. The view does not poll the download, so
 * setProgress must be called again on each status change.
 */
package com.rennolia.cuttadon.sdk.baidu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * The download button of a Baidu download ad: a bar filled to the download's progress, with the
 * status as text ("下载中：45%", "点击安装" ...). With long click on, a long press cancels the
 * download.
 */
public class CustomProgressButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NativeResponse response;
    private int foregroundColor = Color.parseColor("#3388FF");
    private int backgroundColor = Color.parseColor("#D7E6FF");
    private int textSize = 30;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * A value of -1 means there is no percentage to show, and onDraw then fills no bar.
     */
    private int progress = -1;
    private String text = "";

    public CustomProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useLongClick(boolean use) {
        if (use) {
            setOnLongClickListener(v -> {
                if (response != null) {
                    // After the download is cancelled, the status is read again so the label
                    // updates.
                    response.cancelAppDownload();
                    setProgress();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        } else {
            setOnLongClickListener(null);
            // Setting a null listener still leaves the view long-clickable, so long clicks are
            // turned off explicitly.
            setLongClickable(false);
        }
    }

    public void setTextSize(int px) {
        textSize = px;
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    /**
     * Overrides View's own method: the colour is kept for onDraw, and the view's real background
     * is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void initWithResponse(NativeResponse response) {
        this.response = response;
        setProgress();
    }

    /** Takes the download's current status from the response. */
    public void setProgress() {
        if (response == null) {
            return;
        }
        int status = response.getDownloadStatus();
        // Statuses 0 to 100 are taken as a percentage, and anything else leaves progress at -1 and
        // picks a label below. For example, status 45 gives the label 下载中：45%, and status 101
        // gives progress -1 and 点击安装.
        progress = status >= 0 && status <= 100 ? status : -1;
        if (progress >= 0) {
            text = "下载中：" + progress + "%";
        } else if (status == 101) {
            text = "点击安装";
        } else if (status == 102) {
            text = "继续下载";
        } else if (status == 103) {
            text = "点击启动";
        } else if (status == 104) {
            text = "重新下载";
        } else {
            // Any other status falls back to the ad's own action text, or to 点击下载 when it has
            // none.
            text = TextUtils.isEmpty(response.getActButtonString()) ? "点击下载" : response.getActButtonString();
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, w, h, paint);
        if (progress > 0) {
            paint.setColor(foregroundColor);
            // The fill width is that percentage of the width: a width of 300 at progress 45 fills
            // from 0 to 135.
            canvas.drawRect(0, 0, w * progress / 100f, h, paint);
        }
        // Above 50% the bar reaches under the centred label, so the label turns white; otherwise
        // it uses the foreground colour against the background.
        paint.setColor(progress > 50 ? Color.WHITE : foregroundColor);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically. For example,
        // ascent -28 and descent 8 put the baseline 10 px below the middle.
        canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
