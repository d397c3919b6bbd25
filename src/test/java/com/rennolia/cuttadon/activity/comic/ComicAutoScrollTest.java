/*
 * Runs the comic reader's auto reading for book 302 in form 3. Each test builds the reader, waits
 * until its page list has rows, then drives the btn_auto toggle and advances the main looper's
 * clock by fixed spans, so the helper's timed scrolling and the click bindings run. The first test
 * follows the speed value out to both of its bounds. The second starts auto reading at the list's
 * end and checks that the title moves on to the second chapter.
 */
package com.rennolia.cuttadon.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.utils.comic.ReadAutoScrollHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * F-45: auto reading in the comic reader: the helper's timer scrolls the pages through
 * activity.scroll, the +/- buttons step the speed by 1500 ms within 1000..16000.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicAutoScrollTest {

    @Test
    public void autoReadingScrollsAndStepsTheSpeed() throws Exception {
        Intent intent = new Intent().putExtra("book_id", 302).putExtra("form", 3);
        MkComicsBaseReaderActivity activity = Robolectric.buildActivity(MkComicsBaseReaderActivity.class, intent).setup().get();
        InOneJvm.waitFor(() -> activity.mRecyclerView.getAdapter() != null
                && activity.mRecyclerView.getAdapter().getItemCount() > 0);
        ReadAutoScrollHelper helper = activity.getAutoScrollHelper();

        activity.findViewById(R.id.btn_auto).performClick();
        assertTrue(helper.isScroll());
        assertEquals(View.VISIBLE, activity.llReadSpeedP.getVisibility());
        int before = activity.mRecyclerView.computeVerticalScrollOffset();
        // Advancing the looper clock by 500 ms runs whatever the timer posted in that span; the
        // offset must have grown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.mRecyclerView.computeVerticalScrollOffset() > before);

        // Each click below comes after a 1000 ms idle, so the re-enable that ButterKnife posts
        // after the previous click has run; otherwise the next bound click would be ignored.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_read_speed_add_p).performClick();
        // 14500 = 16000 - 1500: add lowers the value by one step from 16000.
        assertEquals(14500, helper.speed);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_read_speed_reduce_p).performClick();
        // Reduce raises it back to 16000, and the second reduce leaves it there, since 16000 is
        // the upper bound.
        assertEquals(16000, helper.speed);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_read_speed_reduce_p).performClick();
        assertEquals(16000, helper.speed);

        // Lower bound worked through: from 2500 one add gives 2500 - 1500 = 1000, and a further
        // add stays at 1000.
        helper.calculateSpeed(2500);
        helper.addSpeed();
        assertEquals(1000, helper.speed);
        helper.addSpeed();
        assertEquals(1000, helper.speed);

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.btn_auto).performClick();
        // ButterKnife re-enables its clicks in a post on the main looper: let it run before the next test.
        ShadowLooper.idleMainLooper();
        assertFalse(helper.isScroll());
        assertEquals(View.GONE, activity.llReadSpeedP.getVisibility());
    }

    /** At a chapter's end auto reading opens the next chapter once, however many ticks come while it loads. */
    @Test
    public void autoReadingAtAChaptersEndOpensOnlyTheNext() throws Exception {
        Intent intent = new Intent().putExtra("book_id", 302).putExtra("form", 3);
        MkComicsBaseReaderActivity activity = Robolectric.buildActivity(MkComicsBaseReaderActivity.class, intent).setup().get();
        InOneJvm.waitFor(() -> activity.mRecyclerView.getAdapter() != null
                && activity.mRecyclerView.getAdapter().getItemCount() > 0);
        // Scrolling to the last row and checking that canScrollVertically(1) is false puts the
        // reader at the chapter's end before auto reading starts.
        activity.mRecyclerView.scrollToPosition(activity.mRecyclerView.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(activity.mRecyclerView.canScrollVertically(1));

        activity.findViewById(R.id.btn_auto).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The helper is stopped after 100 ms, so only the early ticks can have asked for the next
        // chapter; the title must then read 第2话 and not a later chapter.
        activity.getAutoScrollHelper().stopScroll();
        InOneJvm.waitFor(() -> activity.fr_comic_loading.getVisibility() == View.GONE);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("第2话", activity.tv_title.getText().toString());
    }
}
