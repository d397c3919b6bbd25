/*
 * Decides whether a crash matches a whitelist and, if it does, handles it by reporting it through
 * NHLogger and returning true. Rules come as a JSON array under one realtime config key. The
 * locally stored value is tried first, and only when it gives no match is the value fetched once
 * from the server, blocking the crashing thread for up to two seconds. A rule's mode picks one of
 * four matchers: fixed root-cause frames, ordered frames near the top, a regex over the printed
 * trace, or contains/not-contains text.
 */
package com.elravo.sdk.business.exception;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.RealtimeConfigModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白名单策略。
 */
public class WhitelistExceptionPolicy extends AbsExceptionHandlePolicy {
    private static final String TAG = "nh-exception-white";

    /**
     * Set after the first remote request whatever its outcome, so each instance asks the server at
     * most once.
     */
    private boolean remoteFetched = false;

    /**
     * Mode values as read from a rule's "mode" field. MODE_MESSAGE selects the ordered frame
     * search in matchRules.
     */
    private static final int MODE_ROOT_CAUSE_STACK = 0;

    private static final int MODE_MESSAGE = 1;

    private static final int MODE_ROOT_CAUSE_STACK_SUBSTRING = 2;

    private static final int MODE_STACK_CONTAINS = 3;

    private static final int MAX_REMOTE_WAIT_MS = 2000;

    private static final String WHITELIST_KEY = "nhlog_excep_whitelist";

    @Override
    protected boolean shouldHandle(Thread thread, Throwable throwable) {
        try {
            boolean match = matchRules(throwable, getWhitelist());
            Log.d(TAG, "shouldHandle: local: " + match);
            if (!match && !remoteFetched) {
                // 本地白名单不能抑制，再看线上
                match = matchRules(throwable, requestRemoteWhitelist());
                Log.d(TAG, "shouldHandle: remote: " + match);
            }
            return match;
        } catch (Throwable t) {
            // Malformed JSON or an invalid regex pattern ends up here and counts as no match.
            Log.e(TAG, "shouldHandle: exception", t);
        }
        return false;
    }

    @Override
    protected boolean handle(Thread thread, Throwable throwable) {
        NHLogger.sendException(throwable);
        return true;
    }

    private boolean matchRules(Throwable throwable, String configStr) throws JSONException {
        // Rules are parsed again on every call. The first rule that matches stops the loop, and a
        // rule with an unknown mode leaves match false.
        if (throwable == null || StringUtils.isEmpty(configStr)) {
            return false;
        }
        List<WhitelistRule> rules = parseRules(configStr);
        boolean match = false;
        for (WhitelistRule rule : rules) {
            switch (rule.mode) {
                case MODE_ROOT_CAUSE_STACK:
                    match = matchStackEquals(rule, throwable);
                    break;
                case MODE_MESSAGE:
                    match = matchStackContains(rule, throwable);
                    break;
                case MODE_ROOT_CAUSE_STACK_SUBSTRING:
                    match = matchResultRegex(rule, stackTraceToString(throwable));
                    break;
                case MODE_STACK_CONTAINS:
                    match = matchContainsText(rule, stackTraceToString(throwable));
                    break;
                default:
                    break;
            }
            if (match) {
                break;
            }
        }
        return match;
    }

    /**
     * One parsed rule. frames maps a stack index to the expected class and method, and maxIndex
     * bounds the ordered search. The three strings are empty when their JSON key is absent.
     */
    private static class WhitelistRule {
        private int mode;

        private SparseArray<StackTraceElement> frames;

        private String resultRegex;

        private String containsText;

        private String notContainsText;

        private int maxIndex;
    }

    private String requestRemoteWhitelist() {
        // Starts empty, so a failed or late fetch yields an empty config, which matchRules treats
        // as no match.
        final AtomicReference<String> result = new AtomicReference<>("");
        RealtimeConfigModel.getInstance().fetchKeyAsync(WHITELIST_KEY, new RealtimeConfigModel.ResultCallback() {
            @Override
            public void onResult(boolean success, final String key, final String value) {
                RunLog.d(TAG, "requestRemoteConfigAndWait: received config result = %s, notify all", success);
                // Only a successful result for this key is stored and wakes the waiting thread;
                // any other callback leaves the wait to run out.
                if (success && StringUtils.equals(key, WHITELIST_KEY)) {
                    result.set(value);
                    synchronized (WhitelistExceptionPolicy.this) {
                        WhitelistExceptionPolicy.this.notifyAll();
                    }
                }
            }
        });
        // Waits on this policy's monitor, the same one the callback notifies, for at most
        // MAX_REMOTE_WAIT_MS. Once the wait returns, the result is read whether or not the fetch
        // has finished.
        synchronized (this) {
            try {
                RunLog.e(TAG, "wait start: " + Thread.currentThread().getName());
                wait(MAX_REMOTE_WAIT_MS);
                RunLog.e(TAG, "wait end: " + Thread.currentThread().getName());
            } catch (InterruptedException e) {
                RunLog.e(TAG, "CmsUpdatePolicy update cms timeout");
            }
        }
        remoteFetched = true;
        return result.get();
    }

    private boolean matchStackEquals(WhitelistRule rule, Throwable throwable) {
        if (rule == null || throwable == null) {
            return false;
        }
        // Works on the innermost cause. The trace must be at least as long as the rule's frame
        // count, and each rule frame is compared with the trace frame at its own index. Example:
        // frames {0: A.run, 2: B.call} match when root-cause frames 0 and 2 are A.run and B.call.
        int frameSize = rule.frames == null ? -1 : rule.frames.size();
        Throwable rt = getRootCause(throwable);
        if (frameSize <= 0 || rt.getStackTrace() == null || rt.getStackTrace().length < frameSize) {
            return false;
        }
        for (int i = 0; i < frameSize; i++) {
            int key = rule.frames.keyAt(i);
            if (!sameFrame(rule.frames.valueAt(i), rt.getStackTrace()[key])) {
                return false;
            }
        }
        RunLog.i(TAG, "stack equals matched, exception will be skip");
        return true;
    }

    // 在栈的前maxIndex层中按顺序查找规则中的各帧，找到任意一帧即视为匹配
    private boolean matchStackContains(WhitelistRule rule, Throwable throwable) {
        if (rule == null || throwable == null) {
            return false;
        }
        int frameSize = rule.frames == null ? -1 : rule.frames.size(); // 匹配的层数

        if ((frameSize <= 0) || throwable.getStackTrace() == null ||
                throwable.getStackTrace().length < frameSize) {
            return false;
        }
        boolean match = false;
        int start = 0; // stackTrace中元素匹配的起始位置
        // start moves past each frame that is found, so later rule frames are only searched below
        // earlier hits. With maxIndex 10 and frames A then B, if A is at 3, B is sought in 4..9. A
        // missing max_index (-1) means no frame is searched and the result is false. This matcher
        // uses the top-level throwable, not the root cause.
        for (int i = 0; i < frameSize; i++) {
            StackTraceElement element = rule.frames.valueAt(i);
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for (int k = start; k < Math.min(stackTrace.length, rule.maxIndex); k++) {
                if (sameFrame(element, stackTrace[k])) {
                    start = k + 1; // 匹配到后，下次从k的下一个元素开始
                    match = true;
                    break;
                }
            }
        }

        RunLog.i(TAG, "stack contains matched, exception will be skip");
        return match;
    }

    private boolean matchResultRegex(WhitelistRule rule, String result) {
        if (rule == null || StringUtils.isEmpty(result)) {
            return false;
        }
        if (StringUtils.isEmpty(rule.resultRegex)) {
            return false;
        }

        // Pattern.matches needs the whole printed trace to match, so the pattern must cover every
        // line. With (?s) the dot also crosses line breaks, as in (?s).*OutOfMemoryError.*
        return Pattern.matches(rule.resultRegex, result);
    }

    private boolean matchContainsText(WhitelistRule rule, String source) {
        if (rule == null || StringUtils.isEmpty(source)) {
            return false;
        }
        if (StringUtils.isEmpty(rule.containsText)) {
            return false;
        }

        // A match needs containsText to be present and, when notContainsText is set, that text to
        // be absent. For example, contains "Foo" with not_contains "Bar" rejects a trace that
        // holds both.
        boolean contains = source.contains(rule.containsText);
        if (contains && StringUtils.isNotEmpty(rule.notContainsText)) {
            contains = !source.contains(rule.notContainsText);
        }
        return contains;
    }

    private String stackTraceToString(Throwable throwable) {
        // The text is the full printStackTrace output, including its "Caused by" sections, so text
        // and regex rules can hit any level of the cause chain.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(bos);
        try {
            throwable.printStackTrace(printStream);
            return bos.toString();
        } finally {
            printStream.close();
        }
    }

    private Throwable getRootCause(Throwable throwable) {
        // Follows getCause until it is null or points back at the same throwable, and returns the
        // innermost one.
        Throwable cause = throwable.getCause();
        if (cause != null && cause != throwable) {
            return getRootCause(cause);
        } else {
            return throwable;
        }
    }

    private boolean sameFrame(StackTraceElement left, StackTraceElement right) {
        // Frames count as equal on class and method name alone; file and line number are not
        // compared.
        return (left != null && right != null)
                && (TextUtils.equals(left.getClassName(), right.getClassName()) && TextUtils.equals(left.getMethodName(), right.getMethodName()));
    }

    private String getWhitelist() {
        return RealtimeConfigModel.getInstance().get(WHITELIST_KEY, "");
    }

    private List<WhitelistRule> parseRules(String config) throws JSONException {
        List<WhitelistRule> rules = new ArrayList<>();
        if (StringUtils.isEmpty(config)) {
            return rules;
        }
        // A config that is not a JSON array throws here, and entries that are not objects are
        // skipped.
        JSONArray jsonArray = new JSONArray(config);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            WhitelistRule rule = new WhitelistRule();
            // A missing mode or max_index defaults to -1, and a mode of -1 matches no case in
            // matchRules.
            rule.mode = jsonObject.optInt("mode", -1);
            rule.maxIndex = jsonObject.optInt("max_index", -1);
            JSONArray elements = jsonObject.optJSONArray("elements"); //类名、方法名和frame_index
            if (elements != null) {
                int frameSize = elements.length();
                rule.frames = new SparseArray<>(frameSize);
                for (int k = 0; k < frameSize; k++) {
                    JSONObject element = elements.optJSONObject(k);
                    if (element != null) {
                        String clzName = element.optString("clz_name");
                        String method_name = element.optString("method_name");
                        // optInt gives 0 when frame_index is absent, and a repeated index
                        // overwrites the earlier frame in the SparseArray.
                        int index = element.optInt("frame_index");
                        // Only class and method names are kept; file is null and line is -1, and
                        // sameFrame ignores both.
                        StackTraceElement item = new StackTraceElement(clzName, method_name, null, -1);
                        rule.frames.put(index, item);

                    }
                }
            }
            rule.resultRegex = jsonObject.optString("result");
            rule.containsText = jsonObject.optString("contains");
            rule.notContainsText = jsonObject.optString("not_contains");
            rules.add(rule);
        }

        return rules;
    }

    @Override
    public String policyName() {
        return "WhitelistPolicy";
    }

    @Override
    protected boolean shouldThreadHandle(String threadName) {
        return true;
    }
}
