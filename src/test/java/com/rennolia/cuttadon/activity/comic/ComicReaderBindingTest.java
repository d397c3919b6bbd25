/*
 * Opens the comic reader the way a user would and checks its ButterKnife binding end to end. The
 * book-detail page for book 301 is built, its read button is clicked, and the intent it starts is
 * used to build the reader. The first test waits for chapter one's pages and a decoded picture,
 * follows the next-chapter click, and checks that destroy clears the bound fields and leaves an
 * unbinder that refuses a second unbind. The second test passes an unknown book id and checks the
 * failure layer before and after a retry.
 */
package com.rennolia.cuttadon.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.sdk.ui.MyRewardBaseAdActivity;
import com.rennolia.cuttadon.view.comic.ComicReadPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import butterknife.Unbinder;

/**
 * F-15: the comic reader, opened from the book's page; its base binds it through ButterKnife (MkComicsBaseReaderActivity_ViewBinding):
 * the chapter's pages load their pictures, the bound clicks reach onClick, destroying the reader
 * unbinds, and a second unbind fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderBindingTest {

    @Test
    public void bindsClicksAndUnbindsOnce() throws Exception {
        MkBookDetailActivity detail = Robolectric.buildActivity(MkBookDetailActivity.class,
                new Intent().putExtra("book_id", 301).putExtra("form", 3)).setup().get();
        detail.findViewById(R.id.tv_detail_read).performClick();
        // The shadow only records the intent; the reader is built from it here, so its extras are
        // exactly what the detail page sent.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<MkComicsBaseReaderActivity> controller =
                Robolectric.buildActivity(MkComicsBaseReaderActivity.class, intent).setup();
        MkComicsBaseReaderActivity activity = controller.get();
        InOneJvm.waitFor(() -> "第1话".contentEquals(activity.tv_title.getText()));
        assertEquals("第1话", activity.tv_title.getText().toString());
        assertEquals(6, activity.mRecyclerView.getAdapter().getItemCount());
        // Child 0 is the first laid-out page view; the cast holds because the list's rows are
        // ComicReadPictureView instances.
        ComicReadPictureView page = (ComicReadPictureView) activity.mRecyclerView.getChildAt(0);
        InOneJvm.waitFor(() -> page.getDrawable() != null);
        // The page decodes as the stand-in's 16:9 picture, not the square a lenient decoder makes of other bytes.
        assertEquals(16 / 9.0, (double) page.getDrawable().getIntrinsicWidth() / page.getDrawable().getIntrinsicHeight(), 0.02);

        activity.findViewById(R.id.iv_next_p).performClick();
        InOneJvm.waitFor(() -> "第2话".contentEquals(activity.mChapterTitle.getText()));
        assertEquals("第2话", activity.mChapterTitle.getText().toString());

        // mUnbinder is declared on MyRewardBaseAdActivity, so the field is looked up on that class
        // and read from the reader instance by reflection.
        Field field = MyRewardBaseAdActivity.class.getDeclaredField("mUnbinder");
        field.setAccessible(true);
        Unbinder unbinder = (Unbinder) field.get(activity);
        assertEquals(MkComicsBaseReaderActivity_ViewBinding.class, unbinder.getClass());
        // Destroying runs the unbind, so the captured unbinder is spent and calling it again
        // throws.
        controller.destroy();
        assertNull(activity.mRecyclerView);
        assertNull(activity.ad_comics_bottom);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }

    /** F-15: a book the app API doesn't hold shows the failure layer; trying again asks anew. */
    @Test
    public void f15_unknownBookShowsTheFailure() throws Exception {
        MkComicsBaseReaderActivity activity = Robolectric.buildActivity(MkComicsBaseReaderActivity.class,
                new Intent().putExtra("book_id", -5).putExtra("form", 3)).setup().get();
        InOneJvm.waitFor(() -> activity.ll_fail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.ll_fail.getVisibility());
        activity.findViewById(R.id.btn_try_again).performClick();
        // The loading layer shows at once on retry, before any answer arrives; the failure layer
        // then returns because the id is still unknown.
        assertEquals(View.VISIBLE, activity.ll_loading.getVisibility());
        InOneJvm.waitFor(() -> activity.ll_fail.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.ll_fail.getVisibility());
    }
}
