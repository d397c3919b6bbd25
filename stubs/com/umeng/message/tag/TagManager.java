package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Umeng push SDK's TagManager: the device's tags, kept in the order added; each
 * call answers its callback at once.
 */
public class TagManager {

    private final Set<String> tags = new LinkedHashSet<>();

    public void addTags(TCallBack callBack, String... add) {
        int count;
        synchronized (tags) {
            tags.addAll(Arrays.asList(add));
            count = tags.size();
        }
        callBack.onMessage(true, new Result("ok", count));
    }

    public void deleteTags(TCallBack callBack, String... delete) {
        int count;
        synchronized (tags) {
            tags.removeAll(Arrays.asList(delete));
            count = tags.size();
        }
        callBack.onMessage(true, new Result("ok", count));
    }

    public void getTags(TagListCallBack callBack) {
        List<String> list;
        synchronized (tags) {
            list = new ArrayList<>(tags);
        }
        callBack.onMessage(true, list);
    }

    /**
     * Answers an add or delete: the status and how many tags the device has now.
     */
    public interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    /**
     * Answers getTags with the device's tags.
     */
    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    public static class Result {
        public final String status;
        public final int count;

        Result(String status, int count) {
            this.status = status;
            this.count = count;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", count=" + count + "}";
        }
    }
}
