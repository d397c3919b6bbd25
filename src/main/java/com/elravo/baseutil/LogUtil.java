/*
 * Formats log calls into one bracketed message and forwards it to RunLog at the matching level, as
 * the argument to a "%s" pattern, under a category string from LogCategory.
 */
package com.elravo.baseutil;

import androidx.annotation.StringDef;

import com.elravo.logger.util.RunLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 已废弃，请使用 RunLog
 */
@Deprecated
public class LogUtil {

    public static void v(@LogCategory String category, String tag, String... msg) {
        RunLog.v(category, "%s", genMessageString(tag, msg));
    }

    public static void i(@LogCategory String category, String reason, String scene, String tag, String... msg) {
        // Each insert goes to the front, so the scene ends up first: "[scene]-[reason]-[tag]
        // {msg},".
        RunLog.i(category, "%s", genMessageString(tag, msg).insert(0, "[" + reason + "]-").insert(0, "[" + scene + "]-"));
    }

    public static void d(@LogCategory String category, String tag, String... msg) {
        RunLog.d(category, "%s", genMessageString(tag, msg));
    }

    public static void w(@LogCategory String category, String tag, String... msg) {
        RunLog.w(category, "%s", genMessageString(tag, msg));
    }

    public static void e(@LogCategory String category, String tag, String... msg) {
        RunLog.e(category, "%s", genMessageString(tag, msg));
    }

    public static void log(@LogCategory String category, String... msg) {
        // Uses an empty tag, so the message starts with "[] ", and always logs at info level.
        RunLog.i(category, "%s", genMessageString("", msg));
    }

    /**
     * Builds "[tag] " followed by each message in braces with a trailing comma; for example, tag
     * "x" with "a","b" gives "[x] {a},{b},". Returns the builder so that i() can prepend to it.
     */
    private static StringBuilder genMessageString(String tag, String... msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(tag).append("] ");
        for (String string : msg) {
            builder.append("{").append(string).append("}").append(",");
        }
        return builder;
    }

    /**
     * SOURCE retention means the allowed category strings are checked only at compile time by
     * lint; at run time any string can be passed.
     */
    @StringDef({LogCategory.performance, LogCategory.info, LogCategory.debug, LogCategory.cache, LogCategory.core, LogCategory.hack, LogCategory.insurance, LogCategory.negative,
            LogCategory.plugin})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogCategory {
        String info      = "Noah-Ad";     // 竞胜过程关键信息
        String performance = "Noah-Perf"; // 性能相关
        String debug     = "Noah-Debug";  // Debug 信息区分
        String cache     = "Noah-Cache";  // 素材缓存相关
        String core      = "Noah-Core";   // Core-SDK 内部逻辑
        String hack      = "Noah-Hack";   // 手机 Hack 相关
        String insurance = "Noah-Insurance"; // 保单相关
        String negative = "Noah-Negative"; // 黑名单相关
        String plugin = "Noah-Plugin"; // 插件相关
    }
}
