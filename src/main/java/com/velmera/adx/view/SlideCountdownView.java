/*
 * Shows a slide-in banner that counts down to opening an ad and then reports completion. show sets
 * the text and icon, rebuilds a CountDownTimer for the requested duration and starts it when the
 * slide-in animation begins. Each tick rewrites the title with the seconds left. When the timer
 * finishes, or the cancel button is pressed, dismiss stops the timer and slides the view out to
 * the right, but only the finish path calls the listener. isShowing guards both entry points, so a
 * second show only refreshes content and a dismiss while hidden does nothing.
 */
package com.velmera.adx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.sdk.R;

public class SlideCountdownView extends RelativeLayout {
    private static final long tickInterval = 1000; // 更新间隔(1秒)
    /**
     * Milliseconds. The 3000 default only feeds the timer built during construction, because show
     * overwrites it before rebuilding the timer.
     */
    private long displayDuration = 3 * 1000; // 显示3秒
    private static final int animDuration = 300; // 动画时长(ms)

    private TextView titleView;
    private AxImageView iconView;
    private CountDownTimer countDownTimer;
    private SlideCountdownListener listener;
    /**
     * Set true when show begins the slide-in and cleared only when the slide-out animation ends,
     * so it stays true during the exit animation.
     */
    private boolean isShowing = false;
    /**
     * Ad label appended to every title string; show replaces it with adText.
     */
    private String openText = "广告";

    // 回调接口
    public interface SlideCountdownListener {
        void onComplete();
    }

    public SlideCountdownView(Context context) {
        super(context);
        initView(context);
    }

    public SlideCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search the inflated children.
            View root = inflater.inflate(R.layout.lm_view_countdown, this, true);

            titleView = root.findViewById(R.id.txt_title);
            View btnCancel = root.findViewById(R.id.btn_cancel);
            iconView = root.findViewById(R.id.img_icon);

            // 初始隐藏在右侧
            post(this::resetPosition);

            // 取消按钮点击事件
            btnCancel.setOnClickListener(this::onCancelClick);

            // 初始化倒计时
            initCountdown();
        } catch (Exception ex) {
            // Failures are only printed, and any view not found stays null; the other methods
            // check for null before using these fields.
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Cancel only hides the banner; the listener is not notified.
     */
    private void onCancelClick(View view) {
        dismiss(); // 取消时直接隐藏并停止倒计时
    }

    private void resetPosition() {
        // 隐藏在右侧（宽度偏移量）
        setTranslationX(getWidth());
        setAlpha(0f);
    }

    private void initCountdown() {
        // Built from whatever displayDuration holds at call time, so show has to store the new
        // duration before rebuilding.
        countDownTimer = new CountDownTimer(displayDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2400 ms left gives (2400 + 999) / 1000 = 3, so any
                // remaining fraction of a second counts as a full one.
                long seconds = (millisUntilFinished + 999) / 1000;
                if (titleView != null) {
                    titleView.setText(seconds + "s后打开" + openText);
                }
            }

            @Override
            public void onFinish() {
                if (titleView != null) {
                    titleView.setText("正在打开" + openText);
                }
                if (listener != null) {
                    // The listener fires before the slide-out starts, while the title still shows
                    // the opening text.
                    listener.onComplete();
                }
                dismiss();
            }
        };
    }

    public void dismiss() {
        try {
            // Returns early when no show is active.
            if (!isShowing) {
                return;
            }

            // 停止倒计时
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // 向右滑出动画
            animate()
                    .translationX(getWidth()) // 滑到屏幕右侧外
                    .alpha(0f)
                    .setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            isShowing = false;

                            // 重置状态
                            if (titleView != null) {
                                // Restores the full-duration label, so 5000 ms shows 5 seconds
                                // again for the next show.
                                titleView.setText((displayDuration / 1000) + "s后打开" + openText);
                            }

                        }
                    }).start();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public void show(String iconUrl, String adText, int duration, SlideCountdownListener listener) {
        try {
            this.listener = listener;
            this.openText = adText;
            // duration is in milliseconds. Integer division turns 5000 into 5 for the title, and
            // values below 1000 show 0.
            this.displayDuration = duration;

            // 设置标题文本
            if (titleView != null) {
                titleView.setText((displayDuration / 1000) + "s后打开" + adText);
            }

            // 加载图片
            if (iconUrl != null && iconView != null) {
                iconView.displayImage(iconUrl); // 加载图标图片
            }

            // While already showing, the new text, icon, listener and duration are stored but the
            // running timer is not restarted.
            if (isShowing) {
                return;
            }

            isShowing = true;
            // The timer is rebuilt with this call's duration.
            initCountdown();

            // 显示控件
            setVisibility(VISIBLE);

            // 向左滑入动画
            animate()
                    .translationX(0f) // 滑到原位
                    .alpha(1f)
                    .setDuration(animDuration)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // 启动倒计时
                            if (countDownTimer != null) {
                                // Starting the timer in onAnimationStart counts the display time
                                // from the slide-in rather than from the show call.
                                countDownTimer.start();
                            }
                        }
                    })
                    .start();

        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        if (countDownTimer != null) {
            // Cancelling the timer and animation on detach keeps their callbacks from touching the
            // view or the listener after it leaves the window.
            countDownTimer.cancel();
        }
        animate().cancel();
    }
}
