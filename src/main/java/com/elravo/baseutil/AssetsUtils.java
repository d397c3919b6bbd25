/*
 * Copies and reads bundled asset content through an AssetManager. It offers a recursive copy that
 * treats entries with no children as files, a single-file copy, line and byte readers, and a
 * reflective lookup of the APK paths behind the manager. Streams are closed through
 * IoUtils.safeClose. The readers return empty or null results on failure. copyFileOrDir ignores
 * only IOException from listing, so the RuntimeException that copyFile throws on any error passes
 * through it.
 */
package com.elravo.baseutil;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtils {

    private static final String TAG = "AssetsUtils";

    private static final boolean DEBUG = false;

    private final static int BUFFER_SIZE = 2048;


    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param assetManager AssetManager
     * @param filePath     assets中的路径 如 win32OpenGl/win32opengl.d
     * @param targetDir    目的存储的路径 如 /data/data/com.example.diaplay/win32OpenGl
     */
    public static void copyFileOrDir(AssetManager assetManager, String filePath, String targetDir) {
        AssetManager asset = assetManager;
        try {
            String[] fileList = asset.list(filePath);
            // list() returns an empty array for a plain file, so the path is copied as a file. A
            // path that does not exist also lands here, and copyFile then throws.
            if (fileList.length == 0) {
                copyFile(asset, filePath, targetDir);
            } else {
                // Creates the target directory tree before recursing, so each child copy lands
                // under an existing directory.
                File dir = new File(targetDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                for (int i = 0; i < fileList.length; i++) {
                    // Asset and target paths grow in step, e.g. filePath "a" with child "b.d"
                    // copies to targetDir + "/b.d".
                    copyFileOrDir(asset, filePath + "/" + fileList[i], targetDir
                            + "/" + fileList[i]);
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * 文件从assets目录复制到指定路径
     *
     * @param assetManager AssetManager
     * @param filePath     assets中的路径，文件名，如win32OpenGl/win32opengl.d
     * @param targetFile   文件如存储的路径 如 /data/data/com.example.diaplay/12.txt
     */
    public static void copyFile(AssetManager assetManager, String filePath, String targetFile) {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            // The asset is opened first, so a missing asset fails before any directory or output
            // file is created.
            inStream = assetManager.open(filePath);

            File targetFileFile = new File(targetFile);
            // A targetFile with no parent directory gives null here, and the resulting exception
            // is rethrown.
            File targetFileDirFile = targetFileFile.getParentFile();
            if (!targetFileDirFile.exists()) {
                targetFileDirFile.mkdirs();
            }
            // FileOutputStream truncates an existing target file before the new content is
            // written.
            outStream = new FileOutputStream(targetFile);

            // Copies in 1 KB chunks and writes only the readNum bytes each read returned; read
            // gives -1 only at end of stream.
            byte[] buffer = new byte[1024];
            int readNum = 0;
            while ((readNum = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, readNum);
            }
            outStream.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed whether the copy succeeded or threw; either may still be
            // null if opening failed.
            IoUtils.safeClose(inStream);
            IoUtils.safeClose(outStream);
        }
    }

    /**
     * 读取assets中固定名字的每一行
     *
     * @param assetManager AssetManager
     * @param fileName     Asset下路径+文件名
     */
    public static String[] readFile(AssetManager assetManager, String fileName) {
        BufferedReader reader = null;
        List<String> strings = new ArrayList<String>();
        try {
            InputStream is = assetManager.open(fileName);
            // InputStreamReader without a charset decodes with the platform default encoding.
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strings.add(line);
            }
        } catch (IOException e) {
        } finally {
            IoUtils.safeClose(reader);
        }
        // On an I/O error, the lines read so far are kept, so a missing asset yields an empty
        // array rather than null.
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * 从assets目录读取文件数据
     *
     * @param assetManager AssetManager
     * @param assetFileName     Asset下路径+文件名, assets/sample.txt 则输入sample.txt
     */
    public static byte[] readBytesFromAssetFile(AssetManager assetManager, String assetFileName) {
        InputStream ins = null;
        try {
            ins = assetManager.open(assetFileName);
            // Any failure, including a missing asset, ends in the null return below.
            return IoUtils.readFullBytes(ins);
        } catch (Exception e) {
        } finally {
            IoUtils.safeClose(ins);
        }
        return null;
    }

    /**
     * 获取 ApkPaths
     */
    public static String[] getApkPaths(AssetManager am) {
        // Tries getApkPaths by reflection first; a null or empty result falls through to the
        // getApkAssets route.
        String[] paths = (String[]) ReflectionHelper.invokeMethod(am,
            "getApkPaths", null, null);
        if (paths != null && paths.length > 0) {
            return paths;
        }

        Object[] apkAssets = (Object[]) ReflectionHelper.invokeMethod(am, "getApkAssets", null, null);
        if (apkAssets != null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            // Collects getAssetPath from each ApkAssets object and skips empty ones; if all are
            // empty, null is returned, as when both routes fail.
            for (Object apkAsset : apkAssets) {
                String assetPath = (String) ReflectionHelper.invokeMethod(apkAsset, "getAssetPath", null, null);
                if (StringUtils.isNotEmpty(assetPath)) {
                    arrayList.add(assetPath);
                }
            }
            if (!arrayList.isEmpty()) {
                return arrayList.toArray(new String[0]);
            }
        }
        return null;
    }

}
