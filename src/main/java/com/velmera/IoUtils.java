package com.velmera;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {

    /**
     * <p>这个方法得到磁盘的可用空间。</p>
     *
     * @param path 需要得到可用空间的磁盘路径
     * @return 磁盘可用空间
     */
    public static long availableSpace(String path) {
        // The constructor takes the path to measure; the block size and count read below describe
        // the filesystem holding it.
        StatFs statFs = new StatFs(path);

        String methodA, methodB;

        // API 18 added long getters; older levels only have the int ones, so the method names
        // depend on the running SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            methodA = "getBlockSizeLong";
            methodB = "getAvailableBlocksLong";
        } else {
            methodA = "getBlockSize";
            methodB = "getAvailableBlocks";
        }

        return readStatValue(statFs, methodA, methodB);
    }

    /**
     * Calls the two getters by reflection and returns their product. Any failure, including a
     * missing method or a failed cast, gives 0 rather than an exception.
     */
    private static long readStatValue(StatFs stat, String methodA, String methodB) {
        long result = 0;
        try {
            Method mA1 = stat.getClass().getMethod(methodA);
            mA1.setAccessible(true);
            Method mA2 = stat.getClass().getMethod(methodB);
            mA2.setAccessible(true);
            // This check must match the one in availableSpace. The casts below depend on the
            // getter returning Long or Integer, and a mismatch ends in the catch with 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long size = (Long) mA1.invoke(stat);
                long count = (Long) mA2.invoke(stat);
                result = size * count;
            } else {
                int size = (Integer) mA1.invoke(stat);
                int count = (Integer) mA2.invoke(stat);
                // Widen before multiplying. For example, 4096 * 1000000 = 4096000000 is past the
                // int maximum of 2147483647 and would wrap if multiplied as int.
                result = (long) size * count;
            }

            return result;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns a buffered input stream for the given input stream. If the
     * argument is already buffered, it is returned as is.
     */
    public static BufferedInputStream buffered(InputStream stream) {
        // The same instance comes back when already buffered, so closing the result closes the
        // argument.
        if (stream instanceof BufferedInputStream) {
            return (BufferedInputStream) stream;
        } else {
            return new BufferedInputStream(stream);
        }
    }

    /**
     * Returns a buffered output stream for the given output stream. If the
     * argument is already buffered, it is returned as is.
     */
    public static BufferedOutputStream buffered(OutputStream stream) {
        if (stream instanceof BufferedOutputStream) {
            return (BufferedOutputStream) stream;
        } else {
            return new BufferedOutputStream(stream);
        }
    }

    /**
     * Returns a buffered reader for the given reader. If the argument is
     * already buffered, it is returned as is.
     */
    public static BufferedReader buffered(Reader reader) {
        if (reader instanceof BufferedReader) {
            return (BufferedReader) reader;
        } else {
            return new BufferedReader(reader);
        }
    }

    /**
     * Returns a buffered writer for the given writer. If the argument is
     * already buffered, it is returned as is.
     */
    public static BufferedWriter buffered(Writer writer) {
        if (writer instanceof BufferedWriter) {
            return (BufferedWriter) writer;
        } else {
            return new BufferedWriter(writer);
        }
    }

    /**
     * Opens an input stream to read from the given text using the default
     * platform encoding.
     */
    public static InputStream toInputStream(CharSequence value) {
        // Bytes use the platform encoding; the reader must decode with the same encoding.
        return new ByteArrayInputStream(value.toString().getBytes());
    }

    /**
     * Opens an input stream to read from the given text using the given
     * encoding.
     */
    public static InputStream toInputStream(CharSequence value, String charsetName) throws UnsupportedEncodingException {
        byte[] bytes = value.toString().getBytes(charsetName);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Reads the input stream fully. Using the default platform encoding.
     */
    public static String readString(InputStream stream) {
        // readBytes(InputStream) may throw an IOException unchecked.
        return new String(readBytes(stream));
    }

    /**
     * Reads the input stream fully. Using given encoding.
     */
    public static String readString(InputStream stream, String charsetName) throws UnsupportedEncodingException {
        return new String(readBytes(stream), charsetName);
    }

    /**
     * Reads the reader fully. Using the default platform encoding.
     */
    public static String readString(Reader reader) throws IOException {
        // The chars pass through the platform encoding and back again.
        return new String(readBytes(reader));
    }

    /**
     * Reads the reader fully. The bytes are decoded with the given encoding.
     */
    public static String readString(Reader reader, String charsetName) throws IOException {
        return new String(readBytes(reader, charsetName), charsetName);
    }

    /**
     * Converts the bytes to a string using the default platform encoding.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * Converts the bytes to a string using the given encoding, falling back
     * to the default platform encoding if the encoding is not supported.
     */
    public static String bytesToString(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform encoding instead of throwing.
            return new String(bytes);
        }
    }

    /**
     * Returns a list of text lines read from the given input stream. Line break
     * characters are not included. Using the default platform encoding.
     */
    public static List<String> readLines(InputStream stream) throws IOException {
        return readLines(new InputStreamReader(stream));
    }

    /**
     * Returns a list of text lines read from the given input stream. Line break
     * characters are not included. Using the given encoding.
     */
    public static List<String> readLines(InputStream stream, String charsetName) throws IOException {
        return readLines(new InputStreamReader(stream, charsetName));
    }

    /**
     * Returns a list of text lines read from the given reader. Line break
     * characters are not included.
     */
    public static List<String> readLines(Reader reader) throws IOException {
        // The reader is not closed. Empty input gives an empty list.
        BufferedReader rdr = buffered(reader);

        String line;
        List<String> result = new ArrayList<String>();

        while ((line = rdr.readLine()) != null) {
            result.add(line);
        }

        return result;
    }

    /**
     * Closes the given closeable, logging errors.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and close errors are logged instead of thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ErrorLogger.e(ex);
            }
        }
    }

    /**
     * Flushes the given output, logging errors.
     */
    public static void flushQuietly(Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (Exception ex) {
                ErrorLogger.e(ex);
            }
        }
    }

    /**
     * Copies everything from the input to the output. Does not close the
     * streams.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // read may fill less than the buffer, so only the returned count is written.
        byte[] buffer = new byte[4096];

        while (true) {
            int read = in.read(buffer);

            if (read == -1) {
                break;
            }

            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies everything from the input to the output. Does not close the
     * streams.
     */
    public static void copy(InputStream in, OutputStream out, String charsetName) throws IOException {
        copy(new InputStreamReader(in, charsetName), out);
    }

    /**
     * Copies everything from the input to the output. Does not close the
     * streams.
     */
    public static void copy(InputStream in, Writer writer) throws IOException {
        copy(new InputStreamReader(in), writer);
    }

    /**
     * Copies everything from the input to the output. Does not close the
     * streams.
     */
    public static void copy(InputStream in, Writer writer, String charsetName) throws IOException {
        copy(new InputStreamReader(in, charsetName), writer);
    }

    /**
     * Copies everything from the reader to the output. Does not close the
     * streams.
     */
    public static void copy(Reader reader, OutputStream out) throws IOException {
        // OutputStreamWriter buffers internally, so the flush is needed for the bytes to reach
        // out. It is not closed, because closing it would also close out.
        Writer writer = new OutputStreamWriter(out);
        copy(reader, writer);
        writer.flush();
    }

    /**
     * Copies everything from the reader to the output. Does not close the
     * streams.
     */
    public static void copy(Reader reader, OutputStream out, String charsetName) throws IOException {
        Writer writer = new OutputStreamWriter(out, charsetName);
        copy(reader, writer);
        writer.flush();
    }

    /**
     * Copies everything from the reader to the writer. Does not close the
     * streams.
     */
    public static void copy(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];

        while (true) {
            int read = reader.read(buffer);

            if (-1 == read) {
                break;
            }

            writer.write(buffer, 0, read);
        }
    }

    /**
     * Writes the text to the output. Does not close the stream.
     */
    public static void writeText(CharSequence text, OutputStream out) throws IOException {
        // Null text writes nothing; the text is encoded with the platform encoding.
        if (text != null) {
            out.write(text.toString().getBytes());
        }
    }

    /**
     * Writes the text to the output. Does not close the stream.
     */
    public static void writeText(CharSequence text, OutputStream out, String charsetName) throws IOException {
        if (text != null) {
            out.write(text.toString().getBytes(charsetName));
        }
    }

    /**
     * Writes the text to the output. Does not close the stream.
     */
    public static void writeText(CharSequence text, Writer writer) throws IOException {
        if (text != null) {
            writer.write(text.toString());
        }
    }

    public static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Writes bytes from the byte array to the output. Does not close the
     * stream.
     */
    public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
        if (bytes != null) {
            out.write(bytes);
        }
    }

    /**
     * Writes bytes from the byte array to the writer. Does not close the
     * stream.
     */
    public static void writeBytes(byte[] bytes, Writer writer) throws IOException {
        if (bytes != null) {
            // The bytes are decoded with the platform encoding.
            writer.write(new String(bytes));
        }
    }

    /**
     * Writes bytes from the byte array to the writer. Does not close the
     * stream.
     */
    public static void writeBytes(byte[] bytes, Writer writer, String charsetName) throws IOException {
        if (bytes != null) {
            writer.write(new String(bytes, charsetName));
        }
    }

    /**
     * Writes chars from the char array to the output. Does not close the
     * stream.
     */
    public static void writeChars(char[] chars, OutputStream out) throws IOException {
        if (chars != null) {
            out.write(new String(chars).getBytes());
        }
    }

    /**
     * Writes chars from the char array to the output. Does not close the
     * stream.
     */
    public static void writeChars(char[] chars, OutputStream out, String charsetName) throws IOException {
        if (chars != null) {
            out.write(new String(chars).getBytes(charsetName));
        }
    }

    /**
     * Writes chars from the char array to the writer. Does not close the
     * stream.
     */
    public static void writeChars(char[] chars, Writer writer) throws IOException {
        if (chars != null) {
            writer.write(chars);
        }
    }

    /**
     * 如果目标文件不存在，则创建一个空文件
     * 如果目标存在但不是文件，则先删除再创建
     *
     * @param file File
     * @return 文件已存在或创建成功时返回true
     */
    public static boolean createFile(File file) {
        // delete() cannot remove a non-empty directory, so createNewFile then returns false.
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            } else {
                file.delete();
            }
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compare the contents of two Streams to determine if they are equal or
     * not. Where equality means containing the same content (byte by byte).
     */
    public static boolean contentEquals(InputStream input1, InputStream input2) throws IOException {
        // Neither stream is closed. The loop runs until input1 ends; a shorter input2 returns -1,
        // which never equals a byte value of 0 to 255.
        input1 = buffered(input1);
        input2 = buffered(input2);

        int byte1;
        while (-1 != (byte1 = input1.read())) {
            int byte2 = input2.read();

            if (byte1 != byte2) {
                return false;
            }
        }

        // input1 is exhausted here, so the contents are equal only if input2 is exhausted too.
        return (input2.read() == -1);
    }

    /**
     * Compare the contents of two Readers to determine if they are equal or
     * not. Where equality means containing the same content (char by char).
     */
    public static boolean contentEquals(Reader input1, Reader input2) throws IOException {
        input1 = buffered(input1);
        input2 = buffered(input2);

        int char1;
        // Same scheme as the stream version: -1 from input2 never equals a real char value.
        while (-1 != (char1 = input1.read())) {
            int char2 = input2.read();

            if (char1 != char2) {
                return false;
            }
        }

        return (input2.read() == -1);
    }

    /**
     * 根据路径判断文件是否可读
     *
     * @param path 目标文件路径
     * @return 是否可读
     */
    public static boolean isReadable(String path) {
        File file = new File(path);
        return file.canRead();
    }

    /**
     * Reads the input stream fully and returns the byte array.
     */
    public static byte[] readBytes(InputStream stream) {
        // Any error, including a checked IOException, is rethrown unchanged through
        // rethrowUnchecked, though this method declares no throws clause.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(stream, out);
            // Closing a ByteArrayOutputStream has no effect; the bytes stay readable.
            out.close();
            return out.toByteArray();
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Reads exactly the given number of bytes from the input stream.
     *
     * @param stream    The input stream
     * @param byteCount The number of bytes to read
     * @return The byte data
     */
    public static byte[] readBytes(InputStream stream, int byteCount) throws IOException {
        // Zero returns an empty array without touching the stream; a negative count is rejected
        // before any read.
        if (byteCount < 0)
            throw new IllegalArgumentException("Size must be equal or greater than zero: " + byteCount);

        if (byteCount == 0) {
            return new byte[0];
        }

        // Initialize the initial byte array
        byte[] data = new byte[byteCount];
        int bytesRead = 0;

        do {
            // Read the data until we have the desired number of bytes or until
            // the read method returns -1
            int readBytes = stream.read(data, bytesRead, byteCount - bytesRead);

            // An early end of stream stops the loop, and the count check below turns it into an
            // IOException.
            if (readBytes == -1) {
                break;
            }

            bytesRead += readBytes;
        } while (bytesRead < byteCount);

        // Fail if we did not get the expected byte count
        if (bytesRead != byteCount) {

            throw new IOException("Unexpected byte count size. current: " + bytesRead + ", excepted: " + byteCount);
        }

        return data;
    }

    /**
     * Reads the reader fully. Returns the bytes.
     */
    public static byte[] readBytes(Reader reader) throws IOException {
        // The chars are encoded with the platform encoding.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(reader, outputStream);
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Reads the reader fully. Returns the bytes in the given encoding.
     */
    public static byte[] readBytes(Reader reader, String charsetName) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(reader, outputStream, charsetName);
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * returns the bytes of text in the platform encoding
     * 从 CharSequence 到 byte[] 数组
     * 如果参数为null的话，返回的是长度为0的byte[]数组
     *
     * @param str The text to convert
     * @return The byte array
     */
    public static byte[] toBytes(CharSequence str) {
        // Null gives an empty array rather than an exception.
        if (null == str) {
            return new byte[0];
        }

        return str.toString().getBytes();
    }

    /**
     * returns the bytes of text in the defined encoding
     *
     * @param str         The string to convert
     * @param charsetName The defined encoding
     * @return The byte array
     * @throws UnsupportedEncodingException if the encoding is not supported
     */
    public static byte[] toBytes(CharSequence str, String charsetName) throws UnsupportedEncodingException {
        if (null == str) {
            return new byte[0];
        }

        return str.toString().getBytes(charsetName);
    }

    /**
     * 把inputStream 里的字节变成char 数组
     *
     * @param in 输入流
     * @return char 数组
     */
    public static char[] readChars(InputStream in) throws IOException {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        copy(in, charArrayWriter);
        return charArrayWriter.toCharArray();
    }

    /**
     * 把inputStream 里的字节按指定编码变成char 数组
     *
     * @param in 输入流
     * @return char 数组
     */
    public static char[] readChars(InputStream in, String charsetName) throws IOException {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        copy(in, charArrayWriter, charsetName);
        return charArrayWriter.toCharArray();
    }

    /**
     * 从reader中读取数据，变成 Char 数组
     *
     * @param reader 输入
     * @return char 数组
     */
    public static char[] readChars(Reader reader) throws IOException {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        copy(reader, charArrayWriter);
        return charArrayWriter.toCharArray();
    }

    /**
     * 把 CharSequence 变成 Char 数组
     *
     * @param reader 文本
     * @return char 数组
     */
    public static char[] readChars(CharSequence reader) throws IOException {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        // Null text leaves the writer empty, so an empty array is returned.
        writeText(reader, charArrayWriter);
        return charArrayWriter.toCharArray();
    }

    /**
     * <p>这个方法首先判断目标是否为路径，跟createFile中判断是否为文件一样</p>
     * <p>如果目标路径不存就自动创建</p>
     *
     * @param file 路径
     * @return 目录已存在或创建成功时返回true
     */
    public static boolean ensureDirectory(File file) {
        // An existing file at the path is deleted first. mkdirs also creates missing parents and
        // returns false if nothing was created.
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            } else {
                file.delete();
            }
        }

        return file.mkdirs();
    }

    /**
     * Compare the contents of two Readers to determine if the lines are equal or
     * not.
     */
    public static boolean contentEqualsLines(Reader reader1, Reader reader2) throws IOException {
        // Lines are compared without their terminators, so "a\n" and "a\r\n" count as equal.
        BufferedReader input1 = buffered(reader1);
        BufferedReader input2 = buffered(reader2);

        String line1 = null;
        String line2 = null;
        while (true) {
            line1 = input1.readLine();
            line2 = input2.readLine();
            if (line1 == null || line2 == null || !line1.equals(line2)) {
                break;
            }
        }

        // Equal only if both readers ended at the same time
        return line1 == null && line2 == null;
    }

    /**
     * 判断某个路径指向的文件是否可写
     *
     * @param path 文件的路径
     * @return 返回判断的结果
     */
    public static boolean isWritable(String path) {
        File file = new File(path);
        return file.canWrite();
    }

    /**
     * Recreates the given file. If it already exists it will be erased and
     * recreated.
     */
    public static boolean recreateFile(File file) {
        // Same limit as createFile: a non-empty directory survives delete(), and createNewFile
        // then returns false.
        if (file.exists()) {
            file.delete();
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 构建一个文件，文件已存在时保留
     *
     * @param path 文件路径
     * @return 路径为空时返回false
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path) == false) {
            return createFile(new File(path));
        }
        return false;
    }

    /**
     * Recreates the given directory. Its whole tree is deleted first and the
     * directory is created again.
     */
    public static boolean recreateDirectory(File directory) {
        // deleteRecursively returns true on every path, so the result depends only on
        // ensureDirectory.
        boolean boolDeleted = deleteRecursively(directory);
        return (boolDeleted && ensureDirectory(directory));
    }

    /**
     * 构建一个目录
     *
     * @param path 目录路径
     * @return 路径为空时返回false
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path) == false) {
            return ensureDirectory(new File(path));
        }
        return false;
    }

    /**
     * The same as {@link #deleteRecursively}
     */
    @Deprecated
    public static boolean deleteDirectory(File path) {
        return deleteRecursively(path);
    }

    /**
     * <p>Delete the entire directory tree of a path.</p>
     *
     * @param directory the path to delete.
     */
    public static boolean deleteRecursively(File directory) {
        // A null or missing path counts as done and returns true.
        if (directory != null && directory.exists()) {
            if (directory.isFile()) {
                directory.delete();
                return true;

            } else if (directory.isDirectory()) {
                // Children go first, because delete() only removes an empty directory. listFiles
                // returns null on an I/O error, and then only the final delete is tried.
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File dirObj : files) {
                        deleteRecursively(dirObj);
                    }
                }
            } else {
                // Neither a file nor a directory: left untouched
                return true;
            }

            // The result of delete is ignored, so a failure here still returns true.
            directory.delete();
        }

        return true;
    }

    /**
     * 重新创建一个文件，文件已存在时先删除
     *
     * @param path 文件路径
     * @return 路径为空时返回false
     */
    public static boolean recreateFile(String path) {
        if (TextUtils.isEmpty(path) == false) {
            return recreateFile(new File(path));
        }
        return false;
    }

    /**
     * <p>Deletes the directory tree of the path and creates it again as an
     * empty directory.</p>
     *
     * @param directory directory to clean
     */
    public static boolean cleanDirectory(String directory) {
        return deleteRecursively2(directory) && ensureDirectory(directory);
    }

    /**
     * <p>Delete the entire directory tree of a path.</p>
     *
     * @param directory the path to delete
     */
    public static boolean deleteRecursively2(String directory) {
        // new File throws NullPointerException for a null path.
        return deleteRecursively(new File(directory));
    }

    /**
     * <p>Delete the entire directory tree of a path.</p>
     *
     * @param directory the path to delete
     */
    @Deprecated
    public static boolean deleteDirectory(String directory) {
        return deleteRecursively(new File(directory));
    }

    /**
     * The cast to T is erased, so a checked exception leaves this method without being declared.
     * The return type only lets callers write "throw rethrowUnchecked(e)"; the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toRethrow) throws T {
        throw (T) toRethrow;
    }
}
