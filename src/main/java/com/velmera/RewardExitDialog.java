/*
 * Builds the alert once, at construction, with the remaining seconds written into its message. Its
 * two buttons call the listener's onResume or onExit.
 */
package com.velmera;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks whether to leave a reward video before the reward is earned.
 */
public class RewardExitDialog {
    public interface ExitListener {
        void onExit();

        void onResume();
    }

    private final AlertDialog dialog;

    public RewardExitDialog(Context context, int remainingSeconds, ExitListener listener) {
        // With cancelling off, the back key doesn't close the dialog, so the user's choice reaches
        // the listener through a button.
        dialog = new AlertDialog.Builder(context)
                .setMessage("再观看" + remainingSeconds + "秒即可获得奖励，确定退出吗？")
                .setCancelable(false)
                .setPositiveButton("继续观看", (d, w) -> listener.onResume())
                .setNegativeButton("放弃奖励", (d, w) -> listener.onExit())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
