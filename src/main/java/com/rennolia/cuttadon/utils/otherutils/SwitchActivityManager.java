package com.rennolia.cuttadon.utils.otherutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public class SwitchActivityManager {

    /**
     * The reader of a book: the comic reader for form 3, else the novel reader (extras "book_id"
     * and "form").
     */
    public static void startReaderActivity(Context context, int bookId, int form) {
        startBookActivity(context, form == 3 ? "com.rennolia.cuttadon.activity.comic.MkComicsBaseReaderActivity"
                : "com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity", bookId, form);
    }

    /**
     * The book detail screen of a book (extras "book_id" and "form").
     */
    public static void startBookDetailActivity(Context context, int bookId, int form) {
        startBookActivity(context, "com.rennolia.cuttadon.activity.detail.MkBookDetailActivity", bookId, form);
    }

    private static void startBookActivity(Context context, String className, int bookId, int form) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("book_id", bookId);
        intent.putExtra("form", form);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
