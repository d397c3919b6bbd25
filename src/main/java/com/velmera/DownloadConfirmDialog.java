/*
 * Wraps an AlertDialog titled with the app name. The positive button calls onConfirm; the negative
 * button and a cancel by back press or touch outside both call onCancel. onError is left to
 * callers that can't show the dialog, as DownloadDialogHelper does.
 */
package com.velmera;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks before an app download starts, naming the app.
 */
public class DownloadConfirmDialog {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        void onError();
    }

    private final AlertDialog dialog;

    public DownloadConfirmDialog(Context context, String appName, ConfirmListener listener) {
        // The listener is called inside the button lambdas, so it must not be null.
        dialog = new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage("确定下载该应用吗？")
                .setPositiveButton("下载", (d, w) -> listener.onConfirm())
                .setNegativeButton("取消", (d, w) -> listener.onCancel())
                .setOnCancelListener(d -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
