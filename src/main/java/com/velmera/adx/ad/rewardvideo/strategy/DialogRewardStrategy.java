/*
 * Wraps another RewardStrategy. onBind installs a second listener on the inner strategy that can
 * trigger the dialog and forwards every tick to the listener given through setSecondListener.
 * While the dialog is open, onResumeAll and onWindowFocusGained are held back so that lifecycle
 * events cannot restart the video; closing the dialog sends the single resume. All other calls
 * pass straight through to the inner strategy, and subclasses supply the trigger second, the texts
 * and the action.
 */
package com.velmera.adx.ad.rewardvideo.strategy;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.velmera.RewardStrategy;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardVideoSecondListener;
import com.velmera.sdk.R;

/**
 * A reward page strategy that passes every step to the one it wraps and, once playback reaches
 * {@link #triggerSecond()}, pauses the video and shows a dialog (in the page's dialog stub) whose
 * action is {@link #onAction()}; closing it resumes playback.
 */
abstract class DialogRewardStrategy implements RewardStrategy {

    /**
     * Receives every forwarded call and supplies the stub the dialog is inflated into.
     */
    protected final RewardStrategy inner;
    protected final RewardedVideoActivity activity;
    /**
     * The lambda reads this field on each tick, so it may be set before or after onBind.
     */
    private RewardVideoSecondListener outerListener;
    /**
     * Non-null only while the dialog is open; this is what holds back resume calls.
     */
    private View dialogView;
    /**
     * Set before showDialog is posted, so later ticks post nothing; if showDialog then bails out,
     * the dialog never appears.
     */
    private boolean shown;

    DialogRewardStrategy(RewardStrategy inner, RewardedVideoActivity activity) {
        this.inner = inner;
        this.activity = activity;
    }

    /** The watched second at which the dialog appears; 0 or less never shows it. */
    abstract int triggerSecond();

    abstract String title();

    abstract String message();

    abstract String actionText();

    abstract void onAction();

    @Override
    public void onBind() {
        inner.onBind();
        // Replaces any second listener the inner strategy had; outside listeners get ticks through
        // outerListener instead.
        inner.setSecondListener(second -> {
            // With a trigger of 5, second 5 or any later tick shows the dialog, so >= still
            // catches a skipped second.
            if (!shown && triggerSecond() > 0 && second >= triggerSecond()) {
                shown = true;
                // Posted to the UI thread because the dialog inflates and changes views.
                activity.runOnUiThread(this::showDialog);
            }
            if (outerListener != null) outerListener.onRewardVideoSecond(second);
        });
    }

    private void showDialog() {
        // Returns without a dialog while the activity is finishing; shown stays true.
        if (activity.isFinishing()) return;
        ViewStub stub = inner.getDialogViewStub();
        if (stub == null) return;
        stub.setLayoutResource(R.layout.lm_view_reward_dialog);
        // A ViewStub can be inflated only once, and the shown flag keeps this method to a single
        // run.
        dialogView = stub.inflate();
        ((TextView) dialogView.findViewById(R.id.lm_reward_dialog_title)).setText(title());
        ((TextView) dialogView.findViewById(R.id.lm_reward_dialog_message)).setText(message());
        TextView action = dialogView.findViewById(R.id.lm_reward_dialog_action);
        action.setText(actionText());
        // hideDialog runs first, so the inner strategy is resumed before the subclass action runs.
        action.setOnClickListener(v -> {
            hideDialog();
            onAction();
        });
        dialogView.findViewById(R.id.lm_reward_dialog_close).setOnClickListener(v -> hideDialog());
        // Playback pauses only once the dialog's views are ready.
        inner.onPause();
    }

    private void hideDialog() {
        if (dialogView != null) {
            // The view is hidden rather than removed; setting dialogView to null lifts the hold on
            // resume calls.
            dialogView.setVisibility(View.GONE);
            dialogView = null;
            // The null check means a second close does not resume twice.
            inner.onResumeAll();
        }
    }

    @Override
    public void setSecondListener(RewardVideoSecondListener listener) {
        this.outerListener = listener;
    }

    @Override
    public void onPause() {
        inner.onPause();
    }

    @Override
    public void onResumeAll() {
        // Skipped while the dialog is open so the video stays paused behind it.
        if (dialogView == null) inner.onResumeAll();
    }

    @Override
    public void onPauseAllPlayback() {
        inner.onPauseAllPlayback();
    }

    @Override
    public void onResumePlayback() {
        inner.onResumePlayback();
    }

    @Override
    public void onWindowFocusGained() {
        // Held back while the dialog is open, for the same reason as onResumeAll.
        if (dialogView == null) inner.onWindowFocusGained();
    }

    @Override
    public void showCompleteView() {
        inner.showCompleteView();
    }

    @Override
    public void openLandingPage() {
        inner.openLandingPage();
    }

    @Override
    public ViewStub getDialogViewStub() {
        return inner.getDialogViewStub();
    }

    @Override
    public void setRemainingTime(int remainingSeconds) {
        inner.setRemainingTime(remainingSeconds);
    }

    @Override
    public void onDestroy() {
        // Ticks that arrive after destroy are no longer forwarded to the outer listener.
        outerListener = null;
        inner.onDestroy();
    }
}
