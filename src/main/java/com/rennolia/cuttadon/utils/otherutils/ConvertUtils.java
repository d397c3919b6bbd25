/*
 * Unit conversions between dp, sp and pixels, screen size queries in pixels and dp, and text
 * conversion through JChineseConvertor. Methods that take no Context read display metrics from
 * MkApplication's app context or from the system Resources instead.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.rennolia.cuttadon.app.MkApplication;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * <pre>
 *     desc   : 单位转换相关工具类
 * </pre>
 */
@SuppressWarnings("all")
public final class ConvertUtils {

    public static int dpToPx(int dp) {
        // Truncates instead of rounding: at density 2.75, 10 dp gives 27.5 and this returns 27,
        // whereas dp2px returns 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        Resources resources = MkApplication.getAppContext().getResources();
        return resources.getDisplayMetrics();
    }
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static float getScreenWidthDp(Context context) {

        float density = context.getResources().getDisplayMetrics().density;
        // A non-positive density is replaced by 1, so the division below never divides by zero.
        density = density <= 0.0F?1.0F:density;
        // The added 0.5 stays in the float result, so 1080 px at density 3 returns 360.5.
        return (float) context.getResources().getDisplayMetrics().widthPixels / density + 0.5F;
    }
    public static float getScreenHeightDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        density = density <= 0.0F?1.0F:density;
        return (float) context.getResources().getDisplayMetrics().heightPixels / density + 0.5F;
    }


    /*** 根据手机的分辨率 px(像素) 的单位 转成为 dp */

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and then truncates, which rounds positive values to the nearest integer: 100 px
        // at density 3 is 33.33 plus 0.5, giving 33.
        return (int) (pxValue / scale + 0.5f);
    }
    public static int px2dip(float pxValue) {
        final float scale = MkApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and up the real metrics cover the full display, including system
            // decorations such as the navigation bar. Older releases get the app-usable height.
            manager.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * dp和px转换
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public static int dp2px( float dpValue) {
        // Reads the density from the system Resources instead of a Context's, so no Context is
        // needed.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String s2t(String changeText) {
        // If the convertor throws IOException, the input text is returned unchanged.
        try {
            changeText = JChineseConvertor.getInstance().s2t(changeText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return changeText;
    }

    public static String t2s(String changeText) {
        try {
            changeText = JChineseConvertor.getInstance().t2s(changeText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return changeText;
    }
}
