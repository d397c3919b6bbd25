/*
 * Exercises reader-related screens end to end under Robolectric. Each test builds an activity or
 * fragment, polls the main looper until its data-driven views appear, then clicks rows or buttons
 * and checks the intents they start through getNextStartedActivity. waitFor and row are shared
 * helpers: waitFor sleeps and idles the looper so that results posted by background loads get
 * delivered, and row lays the list out so view holders exist before lookup. One test also draws a
 * comment badge span onto a recording Canvas to check its geometry.
 */
package com.rennolia.cuttadon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gongwen.marqueen.XMarqueeView;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.activity.fission6.Fission6IndexActivity;
import com.rennolia.cuttadon.activity.search.MkAuthorResultActivity;
import com.rennolia.cuttadon.activity.setting.MkCommentDetailActivity;
import com.rennolia.cuttadon.adapter.multiadapter.MkBookListMuiltQa;
import com.rennolia.cuttadon.fragment.books.MkCommentNoticeFragment;
import com.rennolia.cuttadon.fragment.fission6.Fission6IndexFragment;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.view.comment.CommentRoundBgColorSpan;
import com.rennolia.cuttadon.view.comment.CommentsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * F-12, F-13, F-14, F-19, F-40: the reader's screens on the app API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

    /**
     * Polls up to 400 times at 50 ms, about 20 s in all, idling the main looper after each sleep
     * so posted results get delivered; the final assert fails the test with "timed out" rather
     * than returning silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lays the list out again before every lookup because its items may have changed since the
     * last pass; throws NullPointerException if the position still has no bound holder.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The related-books list getting an adapter marks the detail data as loaded, so callers can
     * read the page straight away.
     */
    private static MkBookDetailActivity bookPage(int bookId, int form) throws InterruptedException {
        Intent intent = new Intent().putExtra("book_id", bookId).putExtra("form", form);
        MkBookDetailActivity page = Robolectric.buildActivity(MkBookDetailActivity.class, intent).setup().get();
        RecyclerView relevant = page.findViewById(R.id.rv_relevant);
        waitFor(() -> relevant.getAdapter() != null);
        return page;
    }

    @Test
    public void authorTapListsTheAuthorsWorksWithTheOwnAdThird() throws Exception {
        // The ad config has to load first, or the author list has no ad row to place.
        assertTrue(AdPlatformUtil.loadAdConfig());
        MkBookDetailActivity page = bookPage(101, 1);
        page.findViewById(R.id.tv_detail_author).performClick();
        Intent author = shadowOf(page).getNextStartedActivity();
        assertEquals("白石", author.getStringExtra("book_author"));

        MkAuthorResultActivity result = Robolectric.buildActivity(MkAuthorResultActivity.class, author).setup().get();
        RecyclerView list = result.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("白石 · 的相关作品", ((TextView) result.findViewById(R.id.toolbar_title)).getText().toString());
        // Four items, with the ad at position 2, so the book rows after it are shifted down by
        // one.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(MkBookListMuiltQa.TYPE_AD, list.getAdapter().getItemViewType(2));
        assertEquals(MkBookListMuiltQa.TYPE_BOOK, list.getAdapter().getItemViewType(3));

        row(list, 3).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(MkBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(306, detail.getIntExtra("book_id", -1));
        assertEquals(3, detail.getIntExtra("form", -1));
    }

    @Test
    public void relatedBookTapReplacesTheBookPage() throws Exception {
        MkBookDetailActivity page = bookPage(101, 1);
        assertEquals("星河旧梦", ((TextView) page.findViewById(R.id.tv_detail_name)).getText().toString());
        RecyclerView relevant = page.findViewById(R.id.rv_relevant);
        assertEquals(3, relevant.getAdapter().getItemCount());
        View first = row(relevant, 0);
        assertEquals("长街灯火", ((TextView) first.findViewById(R.id.tv_bookName)).getText().toString());
        assertEquals("小说", ((TextView) first.findViewById(R.id.tv_chapter_count)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_score)).getText().toString().endsWith("分"));

        // Tapping a related book finishes the current page and starts a fresh detail page for book
        // 102, so pages are replaced rather than stacked.
        first.performClick();
        assertTrue(page.isFinishing());
        assertEquals(102, shadowOf(page).getNextStartedActivity().getIntExtra("book_id", -1));
    }

    @Test
    public void myCommentsListOpensTheCommentAndTheBook() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MkCommentNoticeFragment fragment = new MkCommentNoticeFragment();
        // setData is called before the fragment is attached; type 0 lists the comments, while type
        // 1 below ends with the empty view.
        fragment.setData(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());

        View first = row(list, 0);
        assertEquals("第1条评论：这一章写得真好", ((TextView) first.findViewById(R.id.tv_my_comment)).getText().toString());
        first.findViewById(R.id.tv_my_comment).performClick();
        Intent comment = shadowOf(host).getNextStartedActivity();
        assertEquals(MkCommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        // Tapping the comment text opens the comment detail with that comment's id, 1001; tapping
        // the book opens the detail page for book 101.
        assertEquals(1001, comment.getIntExtra("comment_id", -1));
        first.findViewById(R.id.tv_book).performClick();
        assertEquals(101, shadowOf(host).getNextStartedActivity().getIntExtra("book_id", -1));

        MkCommentNoticeFragment blocked = new MkCommentNoticeFragment();
        blocked.setData(1);
        // The second fragment is added into the same container; its empty view is VISIBLE.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, blocked).commitNow();
        assertEquals(View.VISIBLE, blocked.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void promotionPageHostsTheFragmentWithItsMarquee() throws Exception {
        Fission6IndexActivity activity = Robolectric.buildActivity(Fission6IndexActivity.class).setup().get();
        // Idling runs work posted during setup, so the fragment and toolbar are in place before
        // they are looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("推广", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fission6IndexFragment);
        XMarqueeView marquee = activity.findViewById(R.id.marquee_view);
        // The marquee ends with three children: an invite notice, a fixed tip, and a row with the
        // coin icon shown.
        waitFor(() -> marquee.getChildCount() == 3);
        assertTrue(((TextView) marquee.getChildAt(0).findViewById(R.id.tv_tip)).getText().toString().endsWith(" 刚刚邀请了一位好友"));
        assertEquals("邀请好友成功可得金币", ((TextView) marquee.getChildAt(1).findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(View.VISIBLE, marquee.getChildAt(2).findViewById(R.id.img_coin).getVisibility());
    }

    @Test
    public void commentPageShowsRepliesAndAnswersInTheDialog() throws Exception {
        Intent intent = new Intent().putExtra("comment_id", 1001);
        MkCommentDetailActivity page = Robolectric.buildActivity(MkCommentDetailActivity.class, intent).setup().get();
        CommentsView replies = page.findViewById(R.id.comments_view);
        waitFor(() -> replies.getChildCount() == 3);
        String third = ((TextView) replies.getChildAt(2)).getText().toString();
        // A reply to another user reads as "name  回复 target : text", and the target here carries
        // the 楼主 badge.
        assertTrue(third, third.startsWith("书友乙  回复 ") && third.contains("楼主") && third.contains(" : 我也是"));

        // Clicking the second reply opens the reply dialog, hinted with that reply's author.
        replies.getChildAt(1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText input = dialog.findViewById(R.id.dialog_comment_content);
        assertEquals("回复 书友甲", input.getHint().toString());
        // new char[205] is filled with '\0', which is then replaced to give 205 copies of one
        // character; the input keeps only 200 of them.
        input.setText(new String(new char[205]).replace('\0', '字'));
        assertEquals(200, input.length());

        // the 楼主 badge draws its rounded frame and its text inside it
        int[] frames = new int[1];
        float[] textX = new float[1];
        // The overrides only count rounded frames and keep the last text x, so nothing is painted
        // into the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                frames[0]++;
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                textX[0] = x;
            }
        };
        CommentRoundBgColorSpan span = new CommentRoundBgColorSpan(0xFFFF0000, 0xFFFF0000, 15);
        Paint paint = new Paint();
        // getSize runs before draw, as a text layout would call them, so the span can measure its
        // text first.
        span.getSize(paint, "楼主", 0, 2, null);
        span.draw(canvas, "楼主", 0, 2, 10, 0, 40, 60, paint);
        assertEquals(1, frames[0]);
        // Drawn at x 10, the text is expected at 25, that is 10 plus the 15 passed to the
        // constructor, with exactly one rounded frame.
        assertEquals(25f, textX[0], 0.01f);
        assertEquals(LinearLayout.VERTICAL, replies.getOrientation());
    }
}
