/*
 * Shows a notification banner that drops in from the top, stays for a given time and reports
 * completion when it is tapped or when its timer runs out. show fills the title, description and
 * icon, installs a tap handler, rebuilds the CountDownTimer for the duration and starts it as the
 * slide-in animation begins. Both the tap path and the timer clear the listener field before
 * calling onComplete, so whichever runs first is the only one to report; dismiss then slides the
 * banner up and out. isShowing keeps a second show from restarting the animation and makes dismiss
 * do nothing while hidden.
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
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.sdk.R;

public class TopNotifyView extends RelativeLayout {
    private static final long tickInterval = 1000; // 更新间隔(1秒)
    /**
     * Milliseconds. show overwrites it before rebuilding the timer.
     */
    private long displayDuration = 3 * 1000; // 显示3秒
    private static final int animDuration = 300; // 动画时长(ms)

    private TextView titleView;
    private TextView descView;
    private AxImageView iconView;

    private CountDownTimer countDownTimer;
    private TopNotifyListener listener;
    /**
     * True from the start of show's slide-in until the slide-out animation ends.
     */
    private boolean isShowing = false;

    // 回调接口
    public interface TopNotifyListener {
        void onComplete();
    }

    public TopNotifyView(Context context) {
        super(context);
        initView(context);
    }

    public TopNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.lm_view_notify, this, true);

            titleView = root.findViewById(R.id.view_splash_half_screen_top_system_window_title);
            descView = root.findViewById(R.id.view_splash_half_screen_top_system_window_desc);
            iconView = root.findViewById(R.id.view_splash_half_screen_top_system_window_image);

            // 初始隐藏在顶部
            post(this::resetPosition);

            // 初始化倒计时
            initCountdown();
        } catch (Exception ex) {
            // Failures are only printed, and any view not found stays null; show checks for null
            // before setting text or the icon.
            System.err.println(ex.getMessage());
        }
    }


    /**
     * Tap handler installed by show. It returns if the timer or an earlier tap has already cleared
     * the listener field; otherwise it clears the field and calls the listener l captured when the
     * handler was set.
     */
    private void onClickDismiss(TopNotifyListener l, View view) {
        if (listener == null) {
            return;
        }
        listener = null;
        l.onComplete();
        dismiss();
    }

    /**
     * Moves the banner its own height above its place and makes it transparent, so the first show
     * slides it down into position. initView posts this call because getHeight is zero before
     * layout.
     */
    private void resetPosition() {
        // 隐藏在顶部（负高度偏移量）
        setTranslationY(-getHeight());
        setAlpha(0f);
    }

    private void initCountdown() {
        countDownTimer = new CountDownTimer(displayDuration, tickInterval) {
            // No per-second update; the timer only measures how long the banner stays.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Reading and clearing the field before the call means a tap that arrives
                // afterwards finds null and does nothing.
                TopNotifyListener current = listener;
                listener = null;
                if (current != null) {
                    current.onComplete();
                }
                dismiss();
            }
        };
    }

    public void dismiss() {
        try {
            if (!isShowing) {
                return;
            }

            // 停止倒计时
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // 向上滑出动画
            animate()
                    .translationY(-getHeight() * 1.2F) // 滑到屏幕顶部外
                    .alpha(0f)
                    .setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(GONE);
                            isShowing = false;
                        }
                    }).start();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public void show(String iconUrl, String adText, String contentText, int duration, TopNotifyListener l) {
        try {
            // The handler is replaced on every call, so a tap reports to the listener from the
            // latest show.
            setOnClickListener(view -> onClickDismiss(l, view));

            this.listener = l;
            this.displayDuration = duration;


            // 设置文本
            if (titleView != null) {
                titleView.setText(adText);
            }
            if (descView != null) {
                descView.setText(contentText);
            }
            // 加载图片
            if (iconUrl != null && iconView != null) {
                iconView.displayImage(iconUrl); // 加载图标图片
            }

            // When the banner is already visible, only content, listener and duration change; the
            // running timer keeps its original duration.
            if (isShowing) {
                return;
            }

            isShowing = true;
            // Rebuilds the timer from the duration just stored, so 3000 ms gives a three-second
            // display.
            initCountdown();

            // 显示控件
            setVisibility(VISIBLE);

            // 向下滑入动画
            animate()
                    .translationY(0f) // 滑到原位
                    .alpha(1f)
                    .setDuration(animDuration)
                    .setInterpolator(new OvershootInterpolator(0.8f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // 启动倒计时
                            if (countDownTimer != null) {
                                // Started from the animation's start callback, so display time is
                                // counted from the moment the banner begins to appear.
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
            // Cancelling on detach stops onFinish from calling the listener or animating a view
            // that has left the window.
            countDownTimer.cancel();
        }
        animate().cancel();
    }
}
