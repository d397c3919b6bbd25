/*
 * Fills tracking macros in an ad URL from a recorded click. replaceMacros feeds the result of each
 * replaceMacro call into the next, and each call replaces every occurrence of one macro token with
 * the value's string form; clickTouchBean must not be null, as it is read for every macro.
 */
package com.velmera;

import android.text.TextUtils;

import com.velmera.adx.model.ClickTouchBean;

/**
 * 广告URL中宏替换工具类
 */
public class MacroReplacer {
    /**
     * 替换URL中的所有支持的宏
     * @param urlStr 包含宏的原始URL字符串
     * @param clickTouchBean 包含替换值的ClickTouchBean对象
     * @return 替换宏后的完整URL字符串
     */
    public static String replaceMacros(String urlStr, ClickTouchBean clickTouchBean) {
        String result = urlStr;
        result = replaceMacro(result, "__TMS__", clickTouchBean.getUser_up_time_millisecond());
        result = replaceMacro(result, "__TS__", clickTouchBean.getUser_up_time_second());
        result = replaceMacro(result, "__DOWN_TS__", clickTouchBean.getUser_down_time_second());
        result = replaceMacro(result, "__DOWN_TMS__", clickTouchBean.getUser_down_time_millisecond());
        result = replaceMacro(result, "__AD_WIDTH__", clickTouchBean.getAdWidth());
        result = replaceMacro(result, "__AD_HEIGHT__", clickTouchBean.getAdHeight());
        // A coordinate of -999 is written as an empty string instead of the number: with
        // "x=__DOWN_X__", a value of -999 gives "x=" and a value of 120 gives "x=120".
        result = replaceMacro(result, "__DOWN_X__", clickTouchBean.getCb_down_x() == -999 ? "" : clickTouchBean.getCb_down_x());
        result = replaceMacro(result, "__DOWN_Y__", clickTouchBean.getCb_down_y() == -999 ? "" : clickTouchBean.getCb_down_y());
        result = replaceMacro(result, "__UP_X__", clickTouchBean.getCb_up_x() == -999 ? "" : clickTouchBean.getCb_up_x());
        result = replaceMacro(result, "__UP_Y__", clickTouchBean.getCb_up_y() == -999 ? "" : clickTouchBean.getCb_up_y());
        result = replaceMacro(result, "__A_DOWN_X__", clickTouchBean.getCb_adown_x() == -999 ? "" : clickTouchBean.getCb_adown_x());
        result = replaceMacro(result, "__A_DOWN_Y__", clickTouchBean.getCb_adown_y() == -999 ? "" : clickTouchBean.getCb_adown_y());
        result = replaceMacro(result, "__A_UP_X__", clickTouchBean.getCb_aup_x() == -999 ? "" : clickTouchBean.getCb_aup_x());
        result = replaceMacro(result, "__A_UP_Y__", clickTouchBean.getCb_aup_y() == -999 ? "" : clickTouchBean.getCb_aup_y());
        result = replaceMacro(result, "__SLD__", clickTouchBean.getInteractionType());
        // Acceleration macros are filled only for shake interactions; for any other type the
        // __X_MAX_ACC__, __Y_MAX_ACC__ and __Z_MAX_ACC__ tokens stay in the URL unchanged.
        if(clickTouchBean.getInteractionType() == GestureType.SHAKE.getValue()){
            result = replaceMacro(result, "__X_MAX_ACC__", clickTouchBean.getX_max_ccc());
            result = replaceMacro(result, "__Y_MAX_ACC__", clickTouchBean.getY_max_ccc());
            result = replaceMacro(result, "__Z_MAX_ACC__", clickTouchBean.getZ_max_ccc());
        }
        return result;
    }

    /**
     * 通用宏替换方法
     * @param url 原始URL
     * @param macro 宏标识（如__TMS__）
     * @param value 替换值
     * @return 替换后的URL
     */
    private static String replaceMacro(String url, String macro, Object value) {
        // An empty or null URL is returned as is, so replaceMacros passes it through all steps
        // untouched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(macro)) {
            return url;
        }
        // replaceAll treats the macro as a regular expression; the tokens used here contain only
        // letters and underscores, so each matches literally.
        return url.replaceAll(macro, value.toString());
    }
}
