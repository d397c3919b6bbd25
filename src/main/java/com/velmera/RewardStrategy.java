package com.velmera;

import android.view.ViewStub;

import com.velmera.adx.ad.rewardvideo.interfaces.RewardVideoSecondListener;

/**
 * What a reward video page's strategy does through the page's life: bind, pause/resume, focus,
 * the complete view and landing page, and destroy.
 */
public interface RewardStrategy {
    void onBind();

    void onPause();

    void onResumeAll();

    void onPauseAllPlayback();

    void onResumePlayback();

    void onWindowFocusGained();

    void showCompleteView();

    void openLandingPage();

    ViewStub getDialogViewStub();

    void setSecondListener(RewardVideoSecondListener listener);

    void setRemainingTime(int remainingSeconds);

    void onDestroy();

    /** The reward page's lifecycle calls, onto the steps above. */
    default void start() {
        onBind();
    }

    default void pause() {
        onPause();
    }

    default void resume() {
        onResumeAll();
    }

    default void stop() {
        onPauseAllPlayback();
    }

    default void release() {
        onDestroy();
    }
}
