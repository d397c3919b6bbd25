/*
 * Sends error-level log lines only while the public isDebug switch is on, and can split a long
 * message across several lines.
 */
package com.rennolia.cuttadon.utils.comic;

import android.util.Log;

public class LongLogUtils {
    private static final String TAG = "way";
    public static boolean isDebug = true;// 是否需要打印日志

    /**
     * 打印
     */
    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }
    /**
     * This TAG parameter replaces the class tag for the call.
     */
    public static void e(String TAG, String show) {
        if (isDebug)
            Log.e(TAG, show);
    }

    /**
     * @param msg      需要打印的信息，如果大于规定的长度则截取打印
     * @param showNum  需要打印的长度
     */
    public static void showLargeLog(String msg, int showNum, String TAG){
        // Logs showNum-character chunks and recurses on the rest: with length 10 and showNum 4 it
        // logs 4, recurses on 6, logs 4, then the last 2.
        if (msg.length() > showNum){
            LongLogUtils.e(TAG,msg.substring(0,showNum));
            if (msg.length() - showNum > showNum){
                showLargeLog(msg.substring(showNum, msg.length()), showNum, TAG);
            }else {
                LongLogUtils.e(TAG,msg.substring(showNum, msg.length()));
            }
        }else {
            LongLogUtils.e(TAG,msg);
        }
    }
}
