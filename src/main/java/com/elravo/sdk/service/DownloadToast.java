/*
 * Shows a centered custom toast telling the user how to manage a download, for download-type ads.
 * The toast only appears when the slot enables it and a configured minimum interval has passed
 * since the last one. The last shown time is stored in SpStorage, so the interval holds across
 * calls.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.SpStorage;

public class DownloadToast {
    /**
     * Skips null adapters, adapters whose adn id is 1, and adapters that are not download type.
     * Otherwise it checks by the adapter's slot key.
     */
    public static void showDownloadToastIfNeeded(AdnAdapter adnAdapter) {
        if (adnAdapter != null && adnAdapter.getAdnInfo().getAdnId() != 1 && adnAdapter.isDownloadType()) {
            showDownloadToast(adnAdapter.getAdnInfo().getSlotKey());
        }
    }

    public static void showDownloadToast(String slotKey) {
        // The slot's noah_dl_toast value defaults to 0, which disables the toast. A value of 1
        // gives a short toast and any other positive value a long one.
        final int toastCount = getToastCount(slotKey);
        if (toastCount <= 0) {
            return;
        }

        if (!isToastIntervalPassed()) {
            return;
        }

        // Config can override the text. Setting it to an empty string turns the toast off.
        final String toastText = NoahAdContext.getAdContext().getConfig().getString("noah_dl_toasttext", "下载APP时,可在系统通知栏中管理下载进度");
        if (StringUtils.isEmpty(toastText)) {
            return;
        }

        // The view is built and shown on the main thread 600 ms later. The text and count are
        // captured as final values so the runnable can use them.
        ThreadManager.postDelayed(ThreadManager.THREAD_MAIN, new Runnable() {
            @Override
            public void run() {
                Context applicationContext = NoahAdContext.getApplicationContext();
                View layout = LayoutInflater.from(applicationContext).inflate(ResourceUtil.getLayoutId("noah_sdk_notice_toast_layout"), null);
                TextView toastTextView = (TextView) layout.findViewById(ResourceUtil.getViewId("noah_sdk_toast_tv"));
                toastTextView.setText(toastText);
                toastTextView.setTextColor(Color.WHITE);
                toastTextView.setBackground(ResourceUtil.getDrawable("noah_sdk_toast_shape"));
                Toast toast = new Toast(applicationContext);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration((toastCount != 1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        }, 600);

        // The time is recorded now, before the delayed toast actually appears, so the interval is
        // counted from when the toast was scheduled.
        recordToastShown();
    }

    public static int getToastCount(String slotKey) {
        return NoahAdContext.getAdContext().getConfig().getSlotInt(slotKey, "noah_dl_toast", 0);
    }

    public static boolean isToastIntervalPassed() {
        // The interval is in seconds and defaults to 10. For example, a toast last shown 10001 ms
        // ago passes the check against 10000 ms, while one shown exactly 10000 ms ago does not.
        long interval = NoahAdContext.getAdContext().getConfig().getLong2("noah_dl_toastinterval", 10);

        return (System.currentTimeMillis() - getLastToastTime()) > (interval * 1000);
    }

    public static void recordToastShown() {
        SpStorage.getInstance().saveLastToastTime();
    }

    public static long getLastToastTime() {
        return SpStorage.getInstance().getLastToastTime();
    }
}
