/*
 * Turns a loosely typed config map into the slide, shake and gift click settings for an ad, with
 * -1 left in any field whose key is missing or has the wrong type. The constructor reads each key
 * by checking its runtime type. When a shake_sens string is present, it passes it to
 * parseShakeSens. That method splits the string into the four gyroscope thresholds, converts the
 * two time values to milliseconds, and fills in defaults where values are missing or too low. The
 * static constants are the base, default and fallback values that this parsing relies on.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils;

import java.util.HashMap;

/**
 * 点击支持类型定义
 */

public class ClickServiceResult {
    /**
     * 基准灵敏度值
     */
    public static final float BASE_THRESHOLD = 10.0f;

    /**
     * 摇一摇与陀螺仪灵敏度默认值
     */
    public static final float DEFAULT_THRESHOLD = 13.0f;

    /**
     * 灵敏度参数，默认为10
     */
    public static final float[] thresholdValues = {10.0f, 0.0f, 0.0f, 0.0f};

    /**
     * 类型2
     */
    public static final int STYLE_TYPE_TWO = 2;

    /**
     * 类型1
     */
    public static final int STYLE_TYPE_ONE = 1;

    /**
     * 底部向上额外区域
     */
    public double extraHeight = -1;

    /**
     * 滑动开关
     */
    public int slideSwitch = -1;

    /**
     * 点击区域
     */
    public int slideClkArea = -1;

    /**
     * 滑动样式
     */
    public int slideStyle = 1;

    /**
     * 摇一摇开关
     */
    public int shakeSwitch = -1;

    /**
     * 传感器机制配置
     */
    public String shakeSens;

    /**
     * 摇一摇/陀螺仪边界阈值
     */
    public float shakeThreshold = -1;

    /**
     * 角度阈值(陀螺仪)
     */
    public int angleThreshold = -1;

    /**
     * 滑动时长阈值(陀螺仪)
     */
    public long timeThreshold = -1;

    /**
     * 静止时长阈值(陀螺仪)
     */
    public long timeStopThreshold = -1;

    /**
     * 滑动交互样式
     */
    public int slideUiSwitch = 0;

    /**
     * 摇一摇交互样式
     */
    public int shakeUiSwitch = -1;

    /**
     * 礼物开关
     */
    public int giftSwitch = -1;

    /**
     * click_value_score
     */
    public float clickValueScore = -1;

    /**
     * A null map leaves every field at its declared default. Most numeric keys are only taken when
     * boxed as Integer, so a Double stored under slide_switch, for example, is ignored and the
     * field stays -1.
     */
    public ClickServiceResult(HashMap map) {
        if (map != null) {
            // The key is spelled exta_height. An Integer is widened into the double field and a
            // Double is kept as is, so both 3 and 2.5 are accepted.
            Object extaHeight = map.get("exta_height");
            if (extaHeight instanceof Integer) {
                this.extraHeight = ((Integer) extaHeight).intValue();
            } else if (extaHeight instanceof Double) {
                this.extraHeight =  ((Double) extaHeight).doubleValue();
            }

            Object slideSwitch = map.get("slide_switch");
            if (slideSwitch instanceof Integer) {
                this.slideSwitch = ((Integer) slideSwitch).intValue();
            }

            Object slide_ui_switch = map.get("slide_ui_switch");
            if (slide_ui_switch instanceof Integer) {
                this.slideUiSwitch = ((Integer) slide_ui_switch).intValue();
            }

            Object slideStyle = map.get("slide_style");
            if (slideStyle instanceof Integer) {
                this.slideStyle = ((Integer) slideStyle).intValue();
            }

            Object slideClkArea = map.get("slide_clk_area");
            if (slideClkArea instanceof Integer) {
                this.slideClkArea = ((Integer) slideClkArea).intValue();
            }

            Object shakeSwitch = map.get("shake_switch");
            if (shakeSwitch instanceof Integer) {
                this.shakeSwitch = ((Integer) shakeSwitch).intValue();
            }

            Object shake_ui_switch = map.get("shake_ui_switch");
            if (shake_ui_switch instanceof Integer) {
                this.shakeUiSwitch = ((Integer) shake_ui_switch).intValue();
            }

            Object giftSwitch = map.get("gift_switch");
            if (giftSwitch instanceof Integer) {
                this.giftSwitch = ((Integer) giftSwitch).intValue();
            }

            // parseShakeSens runs only for a String value. Without one, the shake and gyroscope
            // thresholds all stay -1 rather than taking the defaults computed there.
            Object shakeSensi = map.get("shake_sens");
            if (shakeSensi instanceof String) {
                this.shakeSens = (String) shakeSensi;
                parseShakeSens(shakeSens);
            }

            Object clickValueScore = map.get("click_value_score");
            // Unlike the other numeric keys, any Number is accepted here, whether Integer, Long or
            // Double, and it is narrowed to float.
            if (clickValueScore instanceof Number) {
                this.clickValueScore = ((Number) clickValueScore).floatValue();
            }

        }
    }

    /**
     * Fills the four threshold fields from a comma-separated string of up to four numbers. For
     * example, "12,30,1.5" gives a shake threshold of 12, an angle of 30, a slide time of 1500 ms
     * and, through the fallback below, a stop time of 400 ms. An empty string gives 13, 0, 0 and
     * 0.
     */
    public void parseShakeSens(String sens) {
        // 获取灵敏度值
        float[] sensitive = thresholdValues.clone();
        if (StringUtils.isNotEmpty(sens)) {
            String[] spls = sens.split(",");
            // Extra comma-separated parts beyond the fourth are ignored. Each part goes through
            // NumberUtil.toFloat with -1 given as its default value.
            for (int i = 0; i < Math.min(spls.length, sensitive.length); i++) {
                sensitive[i] = NumberUtil.toFloat(spls[i], -1);
            }
        }
        // The first value stays a float, the second is truncated to an int angle, and the last two
        // are read as seconds and stored as milliseconds, so 0.4 becomes 400.
        if (sensitive.length == 4) {
            this.shakeThreshold = sensitive[0];
            this.angleThreshold = (int) sensitive[1];
            this.timeThreshold = (long) (sensitive[2] * 1000);
            this.timeStopThreshold = (long) (sensitive[3] * 1000);
        }

        // Negative angles are clamped to 0 before the check below. This lets an angle of -1 take
        // the same path as a missing angle.
        if (this.angleThreshold < 0) {
            this.angleThreshold = 0;
        }
        // When no angle is set, or a slide time is set, a shake threshold at or below the base of
        // 10 is raised to 13. A configured value of 12 is kept.
        if (this.angleThreshold == 0 || this.timeThreshold > 0) {
            if (this.shakeThreshold <= BASE_THRESHOLD) {
                this.shakeThreshold = DEFAULT_THRESHOLD;
            }
        }
        // A slide time without a positive stop time gets a stop time of 400 ms. When the slide
        // time is 0, the stop time is left as parsed.
        if (this.timeThreshold > 0 && this.timeStopThreshold <= 0) {
            this.timeStopThreshold = 400;
        }
    }

    @Override
    public String toString() {
        return "SdkClickServiceResult{" +
                "exta_height=" + extraHeight +
                ", slide_switch=" + slideSwitch +
                ", slide_style=" + slideStyle +
                ", slide_clk_area=" + slideClkArea +
                ", shake_switch=" + shakeSwitch +
                ", shake_sens='" + shakeSens +
                ", shakeThreshold=" + shakeThreshold +
                ", angleThreshold=" + angleThreshold +
                ", timeThreshold=" + timeThreshold +
                ", timeStopThreshold=" + timeStopThreshold +
                '}';
    }
}
