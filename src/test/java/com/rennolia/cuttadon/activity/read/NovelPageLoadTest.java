package com.rennolia.cuttadon.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.view.read.page.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * F-44: the novel reader, opened from the book's page, pages the book from the app API: an uncached chapter is fetched into its
 * cache file and shown; turning pages runs on into the next chapters; a chapter announced without
 * text shows the template page.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelPageLoadTest {

    @Test
    public void chaptersAreFetchedCachedAndPaged() throws Exception {
        MkBookDetailActivity detail = Robolectric.buildActivity(MkBookDetailActivity.class,
                new Intent().putExtra("book_id", 102).putExtra("form", 1)).setup().get();
        detail.findViewById(R.id.tv_detail_read).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        MkNovelBaseReaderActivity activity = Robolectric.buildActivity(MkNovelBaseReaderActivity.class, intent).setup().get();
        PageView page = activity.findViewById(R.id.page_view);
        InOneJvm.waitFor(() -> !page.getPageLines().isEmpty());
        List<String> lines = page.getPageLines();
        assertTrue(lines.get(0), lines.get(0).startsWith("第1章 "));
        File cached = new File(activity.getFilesDir(), "books/102/1/102-1.txt_20260101080000");
        assertTrue(cached.exists());

        for (int i = 0; i < 300 && !page.getPageLines().contains("本章暂无内容，请阅读其他章节"); i++) {
            page.tap(page.getWidth() - 1);
            if (page.getPageLines().isEmpty()) {
                InOneJvm.waitFor(() -> !page.getPageLines().isEmpty());
            }
        }
        assertEquals(Arrays.asList("第4章 星河旧梦", "本章暂无内容，请阅读其他章节"), page.getPageLines());
    }

    /** A catalog that cannot be fetched (a book the API does not hold) is reported and the reader closes. */
    @Test
    public void failedCatalogClosesTheReader() throws Exception {
        MkNovelBaseReaderActivity activity = Robolectric.buildActivity(MkNovelBaseReaderActivity.class,
                new Intent().putExtra("book_id", 999999).putExtra("form", 1)).setup().get();
        InOneJvm.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.comic_reader_load_fail), ShadowToast.getTextOfLatestToast());
    }
}
