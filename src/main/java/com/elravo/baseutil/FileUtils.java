/*
 * Wraps java.io file work for string paths and File objects. The string overloads reject null or
 * empty paths and delegate to the File versions. Reading loads the whole file or its lines, and
 * writing creates missing parent folders first. Every stream is closed in finally through
 * IoUtils.safeClose, and I/O errors are caught and turned into null or false. The default charset
 * is UTF-8.
 */
package com.elravo.baseutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers; failures return false or null rather than throw.
 */
public class FileUtils {
    private static final String DEFAULT_CHARSET = "utf-8";

    public static boolean isFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        return !StringUtils.isEmpty(path) && makeDirs(new File(path));
    }

    public static boolean makeDirs(File dir) {
        // True when the folder already exists or mkdirs creates it; false when the path names a
        // plain file.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static File[] getFileList(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return null;
        }
        // listFiles itself gives null when the path is not a folder or cannot be read.
        return new File(dirPath).listFiles();
    }

    public static boolean deleteFile(String path) {
        // An empty path gives false, while the File overload treats a missing file as already
        // deleted.
        return !StringUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes a file or a whole directory; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first because File.delete fails on a non-empty folder. A child that survives
        // makes the final delete, and so the result, fail.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static String readFile(String path) {
        return readFile(path, DEFAULT_CHARSET);
    }

    public static String readFile(String path, String charset) {
        return StringUtils.isEmpty(path) ? null : readFile(new File(path), charset);
    }

    public static String readFile(File file) {
        return readFile(file, DEFAULT_CHARSET);
    }

    public static String readFile(File file, String charset) {
        // Folders and missing files give null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(IoUtils.readFullBytes(in), Charset.forName(charset));
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.safeClose(in);
        }
    }

    public static List<String> readFileToList(String path, String charset) {
        // A folder path passes this check but fails to open, and the catch turns that into null.
        if (!isFileExist(path)) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName(charset)));
            String line;
            // readLine drops line endings, and an empty file gives an empty list.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.safeClose(reader);
        }
    }

    public static boolean writeFile(String path, String content, boolean append) {
        return !StringUtils.isEmpty(path) && writeFile(new File(path), content, append, DEFAULT_CHARSET);
    }

    public static boolean writeFile(File file, String content, boolean append) {
        return writeFile(file, content, append, DEFAULT_CHARSET);
    }

    public static boolean writeFile(File file, String content, boolean append, String charset) {
        if (file == null || content == null) {
            return false;
        }
        // Missing parent folders would make FileOutputStream fail, so they are made first. A
        // failure here shows up as false from the write.
        makeDirs(file.getParentFile());
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), Charset.forName(charset));
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.safeClose(writer);
        }
    }
}
