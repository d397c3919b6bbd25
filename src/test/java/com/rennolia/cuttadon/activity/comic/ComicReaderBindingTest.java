package com.rennolia.cuttadon.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.sdk.ui.MyRewardBaseAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import butterknife.Unbinder;

/**
 * F-15: the comic reader, opened from the book's page; its base binds it through ButterKnife (MkComicsBaseReaderActivity_ViewBinding):
 * the bound clicks reach onClick, destroying the reader unbinds, and a second unbind fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderBindingTest {

    @Test
    public void bindsClicksAndUnbindsOnce() throws Exception {
        MkBookDetailActivity detail = Robolectric.buildActivity(MkBookDetailActivity.class,
                new Intent().putExtra("book_id", 301).putExtra("form", 3)).setup().get();
        detail.findViewById(R.id.tv_detail_read).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityController<MkComicsBaseReaderActivity> controller =
                Robolectric.buildActivity(MkComicsBaseReaderActivity.class, intent).setup();
        MkComicsBaseReaderActivity activity = controller.get();
        InOneJvm.waitFor(() -> "第1话".contentEquals(activity.tv_title.getText()));
        assertEquals("第1话", activity.tv_title.getText().toString());
        assertEquals(6, activity.mRecyclerView.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_next_p).performClick();
        InOneJvm.waitFor(() -> "第2话".contentEquals(activity.mChapterTitle.getText()));
        assertEquals("第2话", activity.mChapterTitle.getText().toString());

        Field field = MyRewardBaseAdActivity.class.getDeclaredField("mUnbinder");
        field.setAccessible(true);
        Unbinder unbinder = (Unbinder) field.get(activity);
        assertEquals(MkComicsBaseReaderActivity_ViewBinding.class, unbinder.getClass());
        controller.destroy();
        assertNull(activity.mRecyclerView);
        assertNull(activity.ad_comics_bottom);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
