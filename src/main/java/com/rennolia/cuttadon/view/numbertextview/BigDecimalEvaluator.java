package com.rennolia.cuttadon.view.numbertextview;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

/**
 * 实现对BigDecimal变量进行插值的算法，使之能够用于属性动画。
 *
 */

class BigDecimalEvaluator implements TypeEvaluator {

    // Method is used to interpolate the BigDecimal object.
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // get the values from start to end
        BigDecimal startPoint = (BigDecimal) startValue;
        // Linear interpolation start + (end - start) * fraction; start 10, end 20, fraction 0.25
        // gives 12.5.
        BigDecimal endPoint = (BigDecimal) endValue;

        // return the result of interpolation
        return endPoint.subtract(startPoint).multiply(new BigDecimal("" + fraction)).add(startPoint);
    }
}
