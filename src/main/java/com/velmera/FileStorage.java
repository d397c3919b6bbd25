/*
 * Caches ad assets as files under a root folder on shared external storage, in images, des and
 * times subfolders, and also resolves download folders. Each file is named by Base64Utils2.encode
 * of its URL or name. For URLs containing "/space", AndroidUtils.filterUrlParams runs first in
 * some methods, so a read finds a write only if both derive the key the same way. The directory
 * getters return "" when external storage is not mounted and otherwise create their folder on
 * demand with mkdirs. Most I/O failures are logged rather than thrown.
 */
package com.velmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.velmera.adx.util.Base64Utils2;
import com.velmera.adx.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileStorage {
    /**
     * Begins and ends with '/', so it is appended directly to the storage path and the subfolder
     * names are appended after it. The three derived constants are computed once, when the class
     * initializes.
     */
    public static String ROOT_DIR_NAME = "/.SysYQL/";
    public static final String IMAGES_DIR =  ROOT_DIR_NAME + "images/";
    public static final String DES_DIR = ROOT_DIR_NAME + "des/";
    public static final String TIMES_DIR = ROOT_DIR_NAME + "times/";
    public static final String DOWNLOAD_DIR_NAME = "/Download/";
    private static final String TAG = "FileSystem";

    /**
     * 从文件中获取Bitmap
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        // The URL is filtered through AndroidUtils.filterUrlParams before encoding, so the cache
        // key ignores whatever that method strips. url must be non-null because this runs outside
        // the try.
        if(url.contains("/space")) {
            url = AndroidUtils.filterUrlParams(url);
        }
        String id = Base64Utils2.encode(url);
        String filePath = getImagesDir() + id;
        FileInputStream fis = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, and it drops any
            // alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (Exception e) {
            // A missing file or failed read is logged and null is returned; decodeStream also
            // returns null for data it cannot decode.
            LogUtil2.error("BitmapFactory", "Unable to decode stream: " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Unlike loadBitmap, the URL is encoded as is, with no "/space" filtering. The caller owns the
     * returned stream and must close it, and gets null if no file exists.
     */
    public static InputStream openInputStream(String url) {
        String id = Base64Utils2.encode(url);
        String filePath = getImagesDir() + id;
        try {
            return new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            LogUtil2.error(TAG, "" + e);
        }
        return null;
    }

    /**
     * 跟目录
     */
    public static String getRootDir() {
        if (AndroidUtils.isEmpty(getExternalStoragePath())) {
            return "";
        }
        String dir = getExternalStoragePath() + ROOT_DIR_NAME;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }


    public static String getDownloadDir(Context context) {
        String dir = "";
        // From Android 10 the app-specific external Downloads folder is used, which can be null
        // when storage is unavailable. Its path has no trailing '/', while the older branch's path
        // ends in '/'.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dirPath == null) {
                return "";
            }
            dir = dirPath.getAbsolutePath();
        } else {
            if (AndroidUtils.isEmpty(getExternalStoragePath())) {
                return "";
            }
            dir = getExternalStoragePath() + DOWNLOAD_DIR_NAME;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }


    public static String readTextFile(String url) {
        // Applies the same "/space" filtering as the non-bitmap branch of saveObject, so text
        // saved there is found here.
        if(url.contains("/space")) {
            url = AndroidUtils.filterUrlParams(url);
        }
        String id = Base64Utils2.encode(url);
        String filePath = getDesDir() + id;
        File file = new File(filePath);
        // A missing file yields "" rather than null.
        if(!file.exists()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        try (FileInputStream inputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8")) {
            int c;
            // Reads one UTF-8 decoded char at a time. On an I/O error the text read so far is
            // still returned.
            while ((c = inputStreamReader.read()) != -1) {
                buffer.append((char) c);
            }
            inputStream.close();
            inputStreamReader.close();
        } catch (FileNotFoundException e) {
            LogUtil2.error(TAG, "" + e);
        } catch (IOException e) {
            LogUtil2.error(TAG, "" + e);
        }
        return buffer.toString();
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates the file, so any existing content is replaced.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            LogUtil2.error(TAG, "" + e);
        } catch (IOException e) {
            LogUtil2.error(TAG, "" + e);
        }
    }

    /**
     * 保存对象构造
     */
    public static void saveObject(Object object, String url) {
        if(object == null){
            return;
        }
        // Bitmaps are keyed by the raw encoded URL and stored as PNG in the images folder.
        if(object instanceof android.graphics.Bitmap) {
            String id = Base64Utils2.encode(url);
            String imagePath = getImagesDir() + id;
            saveBitmap((Bitmap)object,imagePath);
        }else {
            // Other objects are written as their toString() text to the des folder, but only for
            // URLs containing "/space"; for any other URL nothing is written.
            if (url.contains("/space")) {
                String filterUrl = AndroidUtils.filterUrlParams(url);
                String id = Base64Utils2.encode(filterUrl);
                String filePath = getDesDir() + id;
                writeObject(object, filePath);
            }
        }
    }

    public static void appendText(String text, String fileName) {
        String id = Base64Utils2.encode(fileName);
        String filePath = getDesDir() + id;
        // Opens the file in append mode, so repeated calls accumulate text. FileWriter uses the
        // platform default charset, not the explicit UTF-8 of writeObject, and errors go to
        // printStackTrace instead of LogUtil2.
        try (Writer writer = new FileWriter(filePath, true))
        {
            writer.write(text);
            writer.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static String getDownloadPath() {
        // Always returns the public Download folder under external storage, whatever the API
        // level, unlike getDownloadDir.
        if (AndroidUtils.isEmpty(getExternalStoragePath())) {
            return "";
        }
        String dir = getExternalStoragePath() + DOWNLOAD_DIR_NAME;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
    public static void writeObject(Object object, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream,"UTF-8")) {//创建流对象
                // Writes object.toString() as UTF-8 and replaces any previous content; object must
                // be non-null.
                outputStreamWriter.write(object.toString());//写入数据
                fileOutputStream.flush();
                outputStreamWriter.flush();
                fileOutputStream.close();
                outputStreamWriter.close();
            }
        } catch (FileNotFoundException e) {
            LogUtil2.error(TAG, "" + e);
        } catch (IOException e) {
            LogUtil2.error(TAG, "" + e);
        }
    }

    public static void writeText(String text, String name) {
        // The name is encoded without "/space" filtering, and existing content is replaced.
        String filePath = getDesDir() + Base64Utils2.encode(name);
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter =new FileWriter(file)) {
                fileWriter.write(text);//写入数据
                fileWriter.flush();

                fileWriter.close();
            }
        } catch (IOException e1) {
            LogUtil2.logThrowable(e1);
        }
    }
    /**
     * 简单的文本文件
     */
    public static String getDesDir() {
        if (AndroidUtils.isEmpty(getExternalStoragePath())) {
            return "";
        }
        String dir = getExternalStoragePath() + DES_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
    /**
     * 图片
     */
    public static String getImagesDir() {
        if (AndroidUtils.isEmpty(getExternalStoragePath())) {
            return "";
        }
        String dir = getExternalStoragePath() + IMAGES_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getExternalStoragePath(){
        String sdDir = "";
        // Only MEDIA_MOUNTED counts. Read-only or removed storage gives "", which makes every
        // directory getter here return "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdDir;
    }

    public static void writeDesText(String text, String name) {
         // Targets the same file as writeText for a given name, but writes through writeObject
         // with explicit UTF-8.
         writeObject(text, getDesDir() + Base64Utils2.encode(name));
    }
    public static String getTimesDir() {
        if (AndroidUtils.isEmpty(getExternalStoragePath())) {
            return "";
        }
        String dir = getExternalStoragePath() + TIMES_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
}
