package com.velmera.adx.util.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velmera.AndroidUtils;
import com.velmera.adx.model.DownloadBean;
import com.velmera.adx.util.LogUtil2;

/**
 * Started after a downloaded app was launched (extra "adInfo"): checks that the app came to the
 * foreground, then stops.
 */
public class CheckAppRunService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadBean info = intent == null ? null : (DownloadBean) intent.getSerializableExtra("adInfo");
        if (info != null && !AndroidUtils.isEmpty(info.process_name)) {
            LogUtil2.info(info.process_name + " running: " + AndroidUtils.isAppForeground(this, info.process_name));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
