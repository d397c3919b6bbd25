/*
 * Drives the launcher's book-city list: it builds the main activity and waits until the list's
 * adapter holds more than one row. It then checks the row count, the text and color bound into
 * chosen cells, the footer, and the intent that a cell's click starts. The row helper scrolls and
 * idles the looper before every lookup, since a view holder exists only for positions that have
 * been laid out.
 */
package com.rennolia.cuttadon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.activity.MkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * F-16: the launcher's book-city list: the app API's page in the multitype cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // every cell in view: the ad slots grow as their ads load
public class BookCityTest {

    /**
     * Returns the laid-out row at an adapter position; if that position still has no holder after
     * the idle, the dereference throws NullPointerException rather than returning null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bookCityCellsBindAndOpenTheBook() throws Exception {
        MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.book_city_list);
        InOneJvm.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // grid2, grid3, the page's 7 ad slots, footer
        assertEquals(4 + 3 + 7 + 1, list.getAdapter().getItemCount());

        View grid = row(list, 0);
        assertEquals("星河旧梦", ((TextView) grid.findViewById(R.id.tv_bookName)).getText().toString());
        assertEquals("白石", ((TextView) grid.findViewById(R.id.tv_last_read_chapterName)).getText().toString());
        // Position 4 is the first grid3 cell, after the four grid2 cells at 0..3; there the
        // chapter-name view is the one checked as visible and tinted text_66.
        TextView author = row(list, 4).findViewById(R.id.tv_last_read_chapterName);
        assertEquals(View.VISIBLE, author.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.text_66), author.getCurrentTextColor());
        // Position 14 is the last of the 15 rows, the footer.
        assertEquals("—— 已经到底啦 ——",
                ((TextView) row(list, 14).findViewById(R.id.tv_bottom_text)).getText().toString());

        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started activity is checked by its class name; book_id 101 and form 1 are the extras
        // the first grid2 cell's click carries.
        assertEquals("com.rennolia.cuttadon.activity.detail.MkBookDetailActivity", intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("book_id", -1));
        assertEquals(1, intent.getIntExtra("form", -1));
    }
}
