/*
 * Fires tracking URLs. reportUrl and reportUrls go through reportTouchUrls, which waits briefly on
 * a background executor, stamps the current time into a new ClickTouchBean and calls sendUrls.
 * sendUrls is also called directly with touch data from a caller. It expands macros from the bean,
 * logs each URL and posts it.
 */
package com.velmera.adx.core;

import android.util.Log;
import android.view.View;

import com.velmera.MacroReplacer;
import com.velmera.adx.model.ClickTouchBean;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AdReportUtils {

    private static final String TAG = "LMAdReportUtils";

    public static void reportUrl(String url) {
        List<String> list = new ArrayList<String>();
        list.add(url);
        reportTouchUrls(list, null);
    }

    public static void reportUrls(List<String> list) {
        reportTouchUrls(list, null);
    }

    // 上报url进行地址替换
    public static void reportTouchUrls(List<String> trackers, View view) {
        // The caller returns at once; URLs are sent later on the executor thread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 50 ms before building the bean. An interrupt is only logged, and
                    // sending still goes ahead.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LogUtil2.warn(e);
                }
                ClickTouchBean touchBean = new ClickTouchBean();
                long currentTimeMillis = System.currentTimeMillis();
                long userUpTimeSecond = currentTimeMillis / 1000;
                touchBean.setUser_up_time_millisecond(currentTimeMillis);
                touchBean.setUser_up_time_second(userUpTimeSecond);
                sendUrls(trackers, view, touchBean);
            }
        });
    }

    /**
     * A null list sends nothing, and a null bean posts URLs unchanged with no macro replacement.
     * One bean serves every URL, so size and time fields set on the first pass carry over to the
     * rest.
     */
    public static void sendUrls(List<String> trackers, View view, ClickTouchBean touchBean) {
        if (trackers == null) {
            return;
        }
        for (int i = 0; i < trackers.size(); i++) {
            String trackerTmp = trackers.get(i);
            if (view != null && touchBean != null) {
                touchBean.setAdWidth(view.getWidth());
                touchBean.setAdHeight(view.getHeight());
                // Time is filled only when the bean has none, so touch data that already has a
                // time keeps it.
                if (touchBean.getUser_up_time_second() == 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long userUpTimeSecond = currentTimeMillis / 1000;
                    touchBean.setUser_up_time_millisecond(currentTimeMillis);
                    touchBean.setUser_up_time_second(userUpTimeSecond);
                }
            }
            if (touchBean != null) {
                trackerTmp = MacroReplacer.replaceMacros(trackerTmp, touchBean);
            }
            Log.d(TAG, trackerTmp);
            LogUtil2.info(trackerTmp);
            AdxApi.postLog(trackerTmp);
        }
    }

}
