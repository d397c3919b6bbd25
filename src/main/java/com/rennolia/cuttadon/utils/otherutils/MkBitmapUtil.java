/*
 * Loads, shrinks, encodes, blurs and saves bitmaps. Remote images are fetched synchronously
 * through one shared OkHttp client and inline data URIs are Base64-decoded; getBitmap then passes
 * the result through compressScale, which downsamples toward 512 px and hands off to compressImage
 * for JPEG re-encoding at or under 40 KB, while the lottery loader returns the image at full size.
 * Most methods print exceptions and return null or an empty string instead of throwing; saveBitmap
 * rethrows.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;

import com.rennolia.cuttadon.app.MkApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MkBitmapUtil {
    /**
     * One client shared by both network loaders, so they reuse its connection pool.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Blocking network call; on Android it must run off the main thread. A null URI or an
     * unrecognized scheme gives null, since the exception is caught or no branch matches.
     */
    public static Bitmap getBitmap(String uri) {
        Bitmap bitmap = null;
        try {
            // "http" alone already matches https URIs.
            if (uri.startsWith("https") || uri.startsWith("http")) {
                Request request = new Request.Builder().url(uri).build();
                // try-with-resources closes the response and its body stream after decoding.
                try (Response response = okHttpClient.newCall(request).execute()) {
                    ResponseBody respdata = response.body();
                    if (respdata != null) {
                        bitmap = BitmapFactory.decodeStream(respdata.byteStream());
                        if (bitmap == null)
                            return null;
                        bitmap = compressScale(bitmap);
                    }
                }
            } else if (uri.startsWith("data:image/")) {
                bitmap = stringToBitmap(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * Expects a data URI whose Base64 payload follows the comma; without a comma the index fails
     * and the caught exception leaves null.
     */
    private static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            String[] sourceStrArr = string.split(",");
            byte[] bitmapArray = Base64.decode(sourceStrArr[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] pic = baos.toByteArray();
        // Size in whole kilobytes; above 1024 KB the image is re-encoded at quality 80 before
        // decoding.
        int i = pic.length / 1024;
        if (i > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        float hhh = 512.0f;// 这里设置高度为512f
        float www = 512.0f;// 这里设置宽度为512f

        int be = 1;
        // Example: 2000x1000 gives be = (int)(2000/512) = 3; the decoder rounds a non-power-of-two
        // sample size down to 2, giving 1000x500. Square images match neither branch and keep be =
        // 1.
        if (w > h && w > www) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / www);
        } else if (w < h && h > hhh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / hhh);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // A fresh stream is needed because the bounds pass consumed the first one.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
        bitmap = compressImage(bitmap);
        return bitmap;
    }

    /**
     * Lowers JPEG quality in steps of 10 until the encoding is at most 40 KB, then decodes those
     * bytes, so the result carries JPEG loss and no alpha. E.g. 120 KB at 100, then 60 KB at 90,
     * then 35 KB at 80 stops with the quality 80 bytes.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 40) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * A null bitmap gives "". Output is JPEG at quality 90 with Base64.DEFAULT line breaks and no
     * data URI header, so getBitmap won't route it to stringToBitmap as-is.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    // 将drawable转换为bitmap
    public final static Bitmap drawableToBitmap2(Drawable drawable) {
        // Any Drawable that isn't a BitmapDrawable throws ClassCastException; the returned bitmap
        // is the one the drawable draws.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();


        return bitmap;
    }

    //将Bitmap转换为高斯模糊的Drawable
    public static Drawable createBlurredImageFromBitmap(Bitmap bitmap, int inSampleSize) {

        // Steps: JPEG at quality 30, decode with inSampleSize to shrink (4 turns 1080x1920 into
        // 270x480), blur with radius 20 through RenderScript, write back into the downsampled
        // bitmap.
        RenderScript rs = RenderScript.create(MkApplication.getAppContext());
        // 加载一个缩小的源图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 此数字必须为2的幂（1,2,4,8，等）。
        options.inSampleSize = inSampleSize;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] bitmapBytes = baos.toByteArray();

        ByteArrayInputStream isBm = new ByteArrayInputStream(bitmapBytes);
        Bitmap pixelateBitmap = BitmapFactory.decodeStream(isBm, null, options);
        Allocation inData = Allocation.createFromBitmap(rs, pixelateBitmap);

        //设置模糊图像的输出空间类型
        Allocation outData = Allocation.createTyped(rs, inData.getType());

        // Create a Blur script
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //设置模糊半径
        theIntrinsic.setRadius(20f);
        //设定输入源和输出源
        theIntrinsic.setInput(inData);
        //启动并应用赋值
        theIntrinsic.forEach(outData);

        //绘制到图片
        outData.copyTo(pixelateBitmap);
        // Native RenderScript objects are released on each call, since a new context is created
        // every time.
        inData.destroy();
        outData.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return new BitmapDrawable(MkApplication.getAppContext().getResources(), pixelateBitmap);
    }

    /**
     * Writes PNG, for which the quality value is ignored, to savePath/picName, replacing any
     * existing file; if the folder doesn't exist the FileNotFoundException, an IOException, is
     * rethrown.
     */
    public static void saveBitmap(Bitmap mBitmap, String savePath, String picName) throws IOException {
        File file = new File(savePath, picName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            } else {
                fos.close();
                throw new IOException("could not write " + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /*
    获取抽签的图片
     */
    public static Bitmap getLotteryBitmap(String uri) {
        // Like getBitmap, but the decoded image is returned without scaling or recompression.
        Bitmap bitmap = null;
        try {
            if (uri.startsWith("https") || uri.startsWith("http")) {
                Request request = new Request.Builder().url(uri).build();
                try (Response response = okHttpClient.newCall(request).execute()) {
                    ResponseBody respdata = response.body();
                    if (respdata != null) {
                        bitmap = BitmapFactory.decodeStream(respdata.byteStream());
                        if (bitmap == null)
                            return null;
                    }
                }
            } else if (uri.startsWith("data:image/")) {
                bitmap = stringToBitmap(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    public static Bitmap getLotteryCacheBitmap(String path) {
        // A missing file gives null; content the decoder can't read also gives null.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
        }
        return bitmap;
    }
}
