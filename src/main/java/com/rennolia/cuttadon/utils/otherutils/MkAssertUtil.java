/*
 * Reads files from the app's assets folder, either as one string or as a decoded image, optionally
 * wrapped in a Drawable. Failures are printed and turned into an empty string or a null bitmap
 * rather than thrown.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MkAssertUtil {
    /*
    读取assest文件夹中的文件
     */
    public static String readAssertResource(Context context, String strAssertFileName) {
        AssetManager assetManager = context.getAssets();
        // Stays empty when the asset can't be opened, so callers can't tell a missing file from an
        // empty one.
        String strResponse = "";
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }


    /**
     * 获取assets目录下指定图片
     *
     * @param filename 图片名称
     * @return Bitmap
     */
    static Bitmap getImageFromAssetsFile(Context context, String filename) {
        // Null is returned both when the open fails and when the bytes aren't a decodable image.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {

            InputStream is = am.open(filename);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * 获取 assets目录下图片 转为 Drawable
     *
     * @param filename 图片名称
     * @return Drawable
     */
    public static Drawable bitmap2Drawable(Context context, String filename) {
        // The bitmap may be null here; the constructor without Resources doesn't take its target
        // density from the display.
        return new BitmapDrawable(getImageFromAssetsFile(context, filename));

    }


    /**
     * 将读取的输入流转换为String（各行直接拼接，不保留换行）
     */
    private static String getStringFromInputStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        // Closing the reader also closes the asset stream; bytes are decoded with the platform
        // default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is));) {
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
