package com.velmera;

import android.app.Activity;
import android.content.Context;

import com.velmera.adx.model.AxNativeModel;

public class DownloadDialogHelper {
    /** Shows the download confirm dialog over an alive activity; any other context is an error. */
    public static void showDownloadConfirm(Context context, AxNativeModel model, DownloadConfirmDialog.ConfirmListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || model == null || model.downloadInfo == null) {
            listener.onError();
            return;
        }
        new DownloadConfirmDialog(context, model.downloadInfo.appName, listener).show();
    }
}
