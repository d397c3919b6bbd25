/*
 * Shows a small pill-shaped label in the bottom-right corner of a native ad that counts down to
 * the ad's configured start time. initView builds the label and picks its start and end texts from
 * the ad content, or from built-in defaults. When a future start time is configured, initView also
 * prepares a one-second CountDownTimer but does not start it. onAttachedToWindow records the
 * attach time and starts the timer, and onDetachedFromWindow cancels it. Each tick works out the
 * time left from the start time and the attach time, then renders it as a styled prefix plus
 * HH:MM:SS; onFinish swaps in the end text.
 */
package com.elravo.adn.huichuan.view.natives;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.api.IAdInteractionListener;
import com.elravo.baseutil.StringUtils;

import java.util.Locale;

public class CountdownAdView extends BaseNativeAdView {
    private static final String TAG = "HCTickAdView";

    private TextView countdownTextView;

    /**
     * Null when no start time is configured or the start time has already passed; attach and
     * detach then do nothing.
     */
    private CountDownTimer countDownTimer;
    /**
     * Font for the digits. It is null below API 28 or when the asset fails to load, and the digits
     * then keep the default font.
     */
    private ParcelableSpan fontSpan;
    /**
     * Target moment in epoch milliseconds, parsed from the ad content; 0 means none is configured.
     */
    private long startTimeMillis;
    /**
     * Wall-clock time of the latest attach. onTick subtracts it from startTimeMillis to get the
     * time that was left at that attach.
     */
    private long attachedAtMillis;


    public CountdownAdView(boolean flag, Context context, IAdInteractionListener listener, HCAd ad) {
        super(flag, context, listener, ad);
        initView();
    }

    private static ParcelableSpan createNumberFontSpan(Context context) {
        TypefaceSpan typefaceSpan = null;
        // The TypefaceSpan constructor that takes a Typeface object exists only from API 28, so
        // older devices get no digit font.
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        } else {
            // A load failure is logged and yields a null span instead of an exception.
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "UCMobile/app_external/DIN-Bold.otf");
                typefaceSpan = new TypefaceSpan(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return typefaceSpan;
        }
    }

    private static GradientDrawable createGradientBackground(GradientDrawable.Orientation orientation, int[] colors, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius((float) radius);
        return gradientDrawable;
    }

    private int getTextColor() {
        int color;
        // Any failure falls back to a fixed light red. This covers a null ad_content (its field
        // access throws inside the try) and an unparseable color string.
        try {
            color = Color.parseColor(this.hcAd.ad_content.countdown_text_color);
        } catch (Exception e) {
            color = Color.rgb(255, 112, 112);
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Builds four gradient stops: three copies of the configured color and a last copy with its
     * alpha cut to 5 of 255. Under the TL_BR orientation the pill therefore fades to nearly
     * transparent toward the bottom-right. A parse failure gives -1, which is opaque white.
     */
    private int[] getBackgroundColors() {
        int color;
        try {
            color = Color.parseColor(this.hcAd.ad_content.countdown_bg_color);
        } catch (Exception e) {
            e.printStackTrace();
            color = -1;
        }
        ColorDrawable colorDrawable = new ColorDrawable(color);
        colorDrawable.setAlpha(5);
        return new int[]{color, color, color, colorDrawable.getColor()};
    }

    private int toPx(float dp) {
        return ScreenUtils.dip2px(getContext(), dp);
    }

    private void initView() {
        String startText;
        String endText;
        this.countdownTextView = new TextView(getContext());
        // -2 is WRAP_CONTENT, so the width follows the text while the height is fixed at 16dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, toPx(16.0f));
        // 85 is Gravity.BOTTOM | Gravity.RIGHT. The margins keep the label 36dp from the right
        // edge and 6dp from the bottom.
        layoutParams.gravity = 85;
        layoutParams.setMargins(0, 0, toPx(36.0f), toPx(6.0f));
        addView(this.countdownTextView, layoutParams);
        // A configured text is used only when it is non-empty; otherwise a built-in default is
        // used. This applies both to the prefix shown before the time and to the text shown once
        // the start time is reached.
        if (this.hcAd.ad_content != null && StringUtils.isNotEmpty(this.hcAd.ad_content.countdown_start_text)) {
            startText = this.hcAd.ad_content.countdown_start_text;
        } else {
            startText = "即将开始";
        }
        if (this.hcAd.ad_content != null && StringUtils.isNotEmpty(this.hcAd.ad_content.countdown_end_text)) {
            endText = this.hcAd.ad_content.countdown_end_text;
        } else {
            endText = "已开始";
        }
        this.countdownTextView.setSingleLine();
        // 17 is Gravity.CENTER.
        this.countdownTextView.setGravity(17);
        this.countdownTextView.setText(startText);
        this.countdownTextView.setTextColor(getTextColor());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        this.countdownTextView.setTextSize(1, 9.0f);
        this.countdownTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.countdownTextView.setPadding(toPx(8.0f), 0, toPx(8.0f), 0);
        this.countdownTextView.setBackground(createGradientBackground(GradientDrawable.Orientation.TL_BR, getBackgroundColors(), toPx(4.86f)));
        if (this.hcAd.ad_content != null) {
            // A missing or unparseable start time parses to 0, which leaves the plain start text
            // on screen and builds no timer.
            long parseLong = StringUtils.parseLong(this.hcAd.ad_content.countdown_start_time, 0);
            this.startTimeMillis = parseLong;
            if (parseLong != 0) {
                long remainingMillis = parseLong - System.currentTimeMillis();
                // If the start time is already past, the end text is shown at once and the method
                // returns before any timer is built, so countDownTimer stays null.
                if (remainingMillis <= 0) {
                    this.countdownTextView.setText(endText);
                    return;
                }
                // The builder and the spans are created once and reused on every tick. Each tick
                // clears the builder and reattaches the same span objects.
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                final ParcelableSpan prefixSizeSpan = new AbsoluteSizeSpan(9, true);
                final ParcelableSpan timeSizeSpan = new AbsoluteSizeSpan(10, true);
                final ParcelableSpan foregroundColorSpan = new ForegroundColorSpan(getTextColor());
                // The prefix length marks where the 9sp prefix ends and the 10sp time part begins;
                // the time part includes the separating space.
                final int length = startText.length();
                this.fontSpan = createNumberFontSpan(getContext());
                final String finishText = endText;
                final String prefixText = startText;
                final long totalMillis = remainingMillis;
                // The timer's length is the time that was left when the view was built. start() in
                // onAttachedToWindow always runs it from that full length, which is why onTick
                // works out the real time left itself.
                CountDownTimer timer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each attach restarts the timer at its full length, so the time left is
                        // counted from the last attach.
                        long remaining = CountdownAdView.this.startTimeMillis - CountdownAdView.this.attachedAtMillis
                                - (totalMillis - millisUntilFinished);
                        // Once the start time has passed, the timer is stopped and the end text
                        // shown straight away, without waiting for the original length to run out.
                        if (remaining <= 0) {
                            cancel();
                            onFinish();
                            return;
                        }
                        if (!CountdownAdView.this.isShown()) {
                            // Stop ticking once at least one second has passed while the view is hidden
                            if (totalMillis - millisUntilFinished >= 1000) {
                                cancel();
                                Log.e(CountdownAdView.TAG, "onTick called, isShown false, cancel time ticker~!!");
                            }
                            return;
                        }
                        millisUntilFinished = remaining;
                        long millisPerHour = 3600000;
                        // Example: 3,725,400 ms left gives 1 hour and a 125,400 ms remainder. That
                        // gives 2 minutes and 5,400 ms, which truncates to 5 seconds, so the label
                        // reads the prefix followed by 01:02:05. Hours above 99 simply print more
                        // digits.
                        int hours = (int) (millisUntilFinished / millisPerHour);
                        long minuteRemainder = millisUntilFinished - (((long) hours) * millisPerHour);
                        int minutes = (int) (minuteRemainder / 60000);
                        int seconds = (int) ((minuteRemainder - (((long) minutes) * 60000)) / 1000.0f);
                        String format = String.format(Locale.getDefault(), "%s %02d:%02d:%02d", new Object[]{prefixText, Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)});
                        spannableStringBuilder.clear();
                        spannableStringBuilder.append(format);
                        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The color span covers the whole string,
                        // while the two size spans split it at the prefix length.
                        spannableStringBuilder.setSpan(prefixSizeSpan, 0, length, 33);
                        spannableStringBuilder.setSpan(foregroundColorSpan, 0, format.length(), 33);
                        spannableStringBuilder.setSpan(timeSizeSpan, length, format.length(), 33);
                        if (CountdownAdView.this.fontSpan != null) {
                            spannableStringBuilder.setSpan(CountdownAdView.this.fontSpan, length, format.length(), 33);
                        }
                        CountdownAdView.this.countdownTextView.setText(spannableStringBuilder);
                    }

                    @Override
                    public void onFinish() {
                        // Runs both when the timer ends normally and when onTick finds that the
                        // start time has passed.
                        CountdownAdView.this.countdownTextView.setText(finishText);
                    }
                };
                this.countDownTimer = timer;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.countDownTimer != null) {
            // The attach time is recorded before start() so that the first tick already measures
            // from this attach.
            this.attachedAtMillis = System.currentTimeMillis();
            this.countDownTimer.start();
            Log.e(TAG, "onAttachedToWindow called, start mCountDownTimer!!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.countDownTimer != null) {
            Log.e(TAG, "onDetachedFromWindow called, cancel mCountDownTimer!!");
            // Cancelling here stops ticks from updating a detached view; the next attach restarts
            // the timer from its full length.
            this.countDownTimer.cancel();
        }
    }
}
