package com.velmera;

import android.app.Activity;
import android.content.Context;

import com.velmera.adx.model.AxNativeModel;
import com.velmera.utils.ActivityUtils;

public class DownloadDialogHelper {
    /** Shows the download confirm dialog over the given activity, else the top alive one; with none it is an error. */
    public static void showDownloadConfirm(Context context, AxNativeModel model, DownloadConfirmDialog.ConfirmListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing() || model == null || model.downloadInfo == null) {
            listener.onError();
            return;
        }
        new DownloadConfirmDialog(activity, model.downloadInfo.appName, listener).show();
    }
}
