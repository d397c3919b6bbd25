/*
 * Builds two reusable animations for callers to start: a horizontal shake, and one loaded from the
 * change animation resource with its interpolator replaced by a linear one.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.rennolia.cuttadon.R;

public class MkAnimationUtils {
    /*
     * 定义一个动画
     * CycleInterpolator类为循环动画，它的动画速率可以设置为一个正弦函数。
     *interpolator方法用于设置一个时间插值,也就是动画执行的速率函数,这里设置为一个正弦函数
     */
    public static Animation shakeAnimation(int counts) {
        // CycleInterpolator swings between -1 and 1, so the view moves between 10 px left and 10
        // px right; counts 5 gives five swings of 200 ms each within the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public static Animation changeAnimation(Context mContext) {
        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.change);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }
}
