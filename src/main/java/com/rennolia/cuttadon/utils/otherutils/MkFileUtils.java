package com.rennolia.cuttadon.utils.otherutils;

import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.other.SiteBean;
import com.rennolia.cuttadon.app.MkApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the reader.
 */
public class MkFileUtils {

    /**
     * Moves the file at from to to, replacing what is there; false when from is missing or the
     * move fails.
     */
    public static boolean renameFileName(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return false;
        }
        File target = new File(to);
        File backup = target.exists() ? new File(to + ".bak") : null;
        if (backup != null && !target.renameTo(backup)) {
            return false;
        }
        if (source.renameTo(target)) {
            if (backup != null) {
                backup.delete();
            }
            return true;
        }
        if (backup != null) {
            backup.renameTo(target);
        }
        return false;
    }

    /**
     * The page shown for a chapter that has no text: a file with the chapter name and a notice,
     * written once under the app's files.
     */
    public static String getTemplateFilePath(String name) {
        return template("template_" + Integer.toHexString(String.valueOf(name).hashCode()), name, "本章暂无内容，请阅读其他章节");
    }

    /**
     * The page shown for a chapter that could not be fetched.
     */
    public static String getNetErrorTemplateFilePath() {
        return template("template_net_error", "网络异常", "章节加载失败，请检查网络后重试");
    }

    private static String template(String fileName, String... lines) {
        File file = new File(new File(MkApplication.getAppContext().getFilesDir(), "templates"), fileName);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Where the cached text of a book's chapter lies: books/bookId/siteId/path under the app's
     * files.
     */
    public static File getEasyBooksChapterFile(String bookId, int siteId, String path) {
        File books = new File(MkApplication.getAppContext().getFilesDir(), "books");
        return new File(new File(new File(books, bookId), String.valueOf(siteId)), path);
    }

    /**
     * The non-blank lines of a chapter file, trimmed, with what the site's filter matches taken
     * out; an empty list when the file can't be read.
     */
    public static List<String> getFileStringListByLine(String path, SiteBean siteBean) {
        List<String> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                if (siteBean != null && !TextUtils.isEmpty(siteBean.getFilterRegex())) {
                    line = line.replaceAll(siteBean.getFilterRegex(), "");
                }
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
