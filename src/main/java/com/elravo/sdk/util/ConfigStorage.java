/*
 * Keeps one config text file under the app's files directory, written through a temp file then
 * renamed, and read back whole or as a hex slice. Methods that touch content are synchronized on
 * the instance, so two ConfigStorage objects for the same name do not exclude each other.
 */
package com.elravo.sdk.util;

import android.content.Context;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.IoUtils;
import com.elravo.baseutil.TextHelper;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * One config file, filesDir/noah_ads/&lt;name&gt;. Results: 0 ok, -1 no file, -2 I/O error.
 */
public class ConfigStorage {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_FILE = -1;
    public static final int RESULT_IO_ERROR = -2;

    private final File file;

    public ConfigStorage(Context context, String name) {
        this.file = new File(context.getFilesDir(), "noah_ads" + File.separator + name);
    }

    /**
     * Content goes to <name>.tmp first, then the old file is deleted and tmp renamed over it; a
     * failed temp write leaves the old file as it was.
     */
    public synchronized int write(String content) {
        File tmp = new File(file.getPath() + ".tmp");
        if (!FileUtils.writeFile(tmp, content, false, "utf-8")) {
            return RESULT_IO_ERROR;
        }
        if (file.exists() && !file.delete()) {
            return RESULT_IO_ERROR;
        }
        return tmp.renameTo(file) ? RESULT_OK : RESULT_IO_ERROR;
    }

    /** The content, or null; result[0] gets the result code. */
    public synchronized String read(int[] result) {
        // A directory of that name also counts as no file.
        if (!file.isFile()) {
            setResult(result, RESULT_NO_FILE);
            return null;
        }
        String content = FileUtils.readFile(file, "utf-8");
        setResult(result, content != null ? RESULT_OK : RESULT_IO_ERROR);
        return content;
    }

    private static void setResult(int[] result, int value) {
        if (result != null && result.length > 0) {
            result[0] = value;
        }
    }

    /** Hex of len bytes from pos (clamped to the file). */
    public synchronized String readHex(int pos, int len) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // pos and len are clamped: a 10-byte file with pos 8 and len 5 reads 2 bytes; a
            // negative pos starts at 0 and a negative len reads nothing.
            long start = Math.max(0, Math.min(pos, raf.length()));
            int count = (int) Math.min(len, raf.length() - start);
            byte[] buf = new byte[Math.max(0, count)];
            raf.seek(start);
            raf.readFully(buf);
            return TextHelper.byteToHexString(buf);
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.safeClose(raf);
        }
    }

    /**
     * Not synchronized; a missing file gives 0.
     */
    public long length() {
        return file.length();
    }

    public synchronized boolean delete() {
        return !file.exists() || file.delete();
    }

}
