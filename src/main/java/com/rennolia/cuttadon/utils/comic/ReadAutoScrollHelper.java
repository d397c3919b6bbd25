/*
 * Drives automatic scrolling of the comic reader with a CountDownTimer that ticks every scaleSpeed
 * milliseconds and calls back into the activity's scroll. In continuous mode each tick moves
 * scaleDistance, which is derived so that one screen height passes in speed milliseconds. In pager
 * mode ticks only add up elapsed time, and one scroll call is made each time speed milliseconds
 * are reached. Changing speed must go through calculateSpeed so that scaleDistance stays in step.
 */
package com.rennolia.cuttadon.utils.comic;

import android.os.CountDownTimer;

import com.rennolia.cuttadon.activity.comic.MkComicsBaseReaderActivity;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;

public class ReadAutoScrollHelper {
    //每次滚动的距离
    public int scaleDistance = 100;
    //间隔多少毫秒
    public int scaleSpeed = 10;
    //当前速度，根据此参数可生成scaleDistance
    public int speed = 16000;//此速度毫秒为滚动一屏幕所用时间，数值最好为100的倍数
    public MkComicsBaseReaderActivity context;
    public boolean isPager;
    /**
     * Milliseconds added up in pager mode since the last scroll call; it is reset to 0 by
     * startScroll and after each scroll call.
     */
    public int dxSpeed;
    private TimeCount codeTime;
    private boolean isScroll;

    public ReadAutoScrollHelper(MkComicsBaseReaderActivity context, int speed) {
        this.context = context;
        calculateSpeed(speed);
    }

    public void startScroll(boolean isPager) {
        this.isPager = isPager;
        dxSpeed = 0;
        //新建计时器
        codeTime = new TimeCount(System.currentTimeMillis(), scaleSpeed);
        codeTime.start();
        isScroll = true;
    }

    public void stopScroll() {
        isScroll = false;
        if (codeTime != null) {
            codeTime.cancel();
            codeTime = null;
        }
    }

    //停止自动滚动但保留状态
    public void stopScrollRetentionStatus() {
        if (codeTime != null) {
            codeTime.cancel();
        }
    }

    //恢复自动滚动
    public void startScrollRetentionStatus(boolean isPager) {
        if (codeTime != null) {
            codeTime.start();
        } else {
            startScroll(isPager);
        }
    }

    public boolean isScroll() {
        return isScroll;
    }

    public void calculateSpeed(int speed) {
        this.speed = speed;
        // With a 1920-pixel screen, 10 ms ticks and speed 16000, this gives 19200 / 16000 = 1.2,
        // truncated to 1 pixel per tick; speed 1000 gives 19.
        scaleDistance = (int) ((float) (ConvertUtils.getScreenHeight(context) * scaleSpeed) / (float) speed);
        if (scaleDistance == 0) {
            // Values under 1 pixel per tick are raised to 1 so that scrolling never stops.
            scaleDistance = 1;
        }
    }


    /**
     * 内部类，实现CountDownTimer
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (null != context) {
                if (context.isFinishing()){
                   return;
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//每隔countDownInterval毫秒调用

            if (null != context) {
                if (context.isFinishing()){
                    return;
                }
                if (isPager) {
                    dxSpeed += scaleSpeed;
                    // Ticks add 10 ms and every reachable speed is a multiple of 10, so this fires
                    // exactly at speed.
                    if (dxSpeed == speed || dxSpeed > speed) {
                        dxSpeed = 0;
                        context.scroll(scaleDistance);
                    }
                } else {
                    context.scroll(scaleDistance);
                }
            }
        }
    }

    public void addSpeed() {
        //满屏至少为1000毫秒最快，按给定毫秒数加减
        if (speed == 1000) {
            return;
        }
        // Steps down by 1500 ms and clamps at 1000, for example 16000, 14500, and so on to 2500
        // and then 1000.
        int tempSpeed = speed - 1500;
        if (tempSpeed <= 1000 && tempSpeed != 1000) {
            calculateSpeed(1000);
        } else {
            calculateSpeed(tempSpeed);
        }
    }

    public void reduceSpeed() {
        //满屏至多为16000毫秒最慢，按给定毫秒数加减
        if (speed == 16000) {
            return;
        }
        // Steps up by 1500 ms and clamps at 16000, so 1000 reaches 16000 after ten calls.
        int tempSpeed = speed + 1500;
        if (tempSpeed >= 16000 && tempSpeed != 16000) {
            calculateSpeed(16000);
        } else {
            calculateSpeed(tempSpeed);
        }
    }

}
