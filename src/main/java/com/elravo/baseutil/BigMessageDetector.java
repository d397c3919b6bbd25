/*
 * Detects long-running messages on a Looper by watching its dispatch log. init installs a Printer
 * on it. A ">>>" line records the start time and schedules a main-thread stack dump on a dedicated
 * background thread after the threshold. A "<<<" line cancels that dump and posts a cost report to
 * the same thread. The report is logged only when the dump has fired; mStackPrintFlag, which both
 * runnables use on the background thread, links the two.
 */
package com.elravo.baseutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.elravo.logger.util.LongLog;
import com.elravo.logger.util.RunLog;

public class BigMessageDetector {

    private static volatile BigMessageDetector sInstance;

    private static final String TAG = "BigMessageDetector";

    private final Handler mDetectHandler;

    private long mBigMsgTimeDef;
    private boolean mStackPrintFlag;
    private long mMsgStartTime;

    public static BigMessageDetector getInstance() {
        if (sInstance == null) {
            synchronized (BigMessageDetector.class) {
                if (sInstance == null) {
                    sInstance = new BigMessageDetector();
                }
            }
        }
        return sInstance;
    }

    private BigMessageDetector() {
        HandlerThread ht = new HandlerThread("noah_msg_detector");
        // Copies the main thread's priority to the detector thread.
        ht.setPriority(Looper.getMainLooper().getThread().getPriority());
        ht.start();
        mDetectHandler = new Handler(ht.getLooper());
    }

    /**
     * Always samples the main thread, whichever looper init was given, and runs while that thread
     * may still be inside the slow message.
     */
    private final Runnable mDetectRunnable = new Runnable() {
        @Override
        public void run() {
            String mainStack = getStackTraceStr(Looper.getMainLooper().getThread().getStackTrace());
            LongLog.println(Log.ERROR, TAG, RunLog.formatMsg(TAG, "Big Message Detected, trace: %s", mainStack));
            mStackPrintFlag = true;
        }
    };

    public long getMsgStartTime() {
        return mMsgStartTime;
    }

    public long getCurCost() {
        // Returns -1 before the first message starts. After that it measures from the latest
        // start, even once that message has finished.
        if (mMsgStartTime <= 0) {
            return -1;
        }
        return SystemClock.uptimeMillis() - mMsgStartTime;
    }

    public void init(Looper looper, long bigMsgTimeDef) {
        looper.setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(">>>")) {
                    mMsgStartTime = SystemClock.uptimeMillis();
                    mDetectHandler.postDelayed(mDetectRunnable, mBigMsgTimeDef);
                } else if (x.startsWith("<<<")) {
                    mDetectHandler.removeCallbacks(mDetectRunnable);
                    // Cost is measured on the looper's own thread; e.g. a start at 1000 ms and a
                    // finish at 1450 ms posts 450.
                    mDetectHandler.post(new PrintCostRunnable(SystemClock.uptimeMillis() - mMsgStartTime));
                }
            }
        });
        mBigMsgTimeDef = bigMsgTimeDef;
    }

    private class PrintCostRunnable implements Runnable {

        private long mCost = -1;

        public PrintCostRunnable(long cost) {
            this.mCost = cost;
        }

        @Override
        public void run() {
            // Clearing the flag ties this cost line to the message whose dump set it.
            if (mStackPrintFlag) {
                mStackPrintFlag = false;
                LongLog.println(Log.ERROR, TAG, RunLog.formatMsg(TAG, "Message cost: %d", mCost));
            }
        }
    }

    private static String getStackTraceStr(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : elements) {
            sb.append("\n\tat " + element);
        }
        return sb.toString();
    }

}
