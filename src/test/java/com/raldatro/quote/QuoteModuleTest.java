/*
 * Robolectric tests that drive the quote features through the launcher's tabs and the category and
 * collection screens, checking both the views and the view models and repository behind them. Each
 * test waits on its own condition with InOneJvm.waitFor rather than fixed sleeps, except the one
 * race check in F-05. PhraseRepository and the view models come from getInstance(app), so
 * collection entries a test adds are removed before it ends, or cleared first where the test
 * counts them. Phrases the tests build themselves go through the app's Gson converter from a small
 * JSON string.
 */
package com.raldatro.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.raldatro.quote.model.PhraseBean;
import com.raldatro.quote.repository.PhraseRepository;
import com.raldatro.quote.ui.activity.MyCollectionActivity;
import com.raldatro.quote.ui.activity.PhraseCategoryActivity;
import com.raldatro.quote.ui.adapter.PhraseAdapter;
import com.raldatro.quote.util.CompatibleFuture;
import com.raldatro.quote.viewmodel.MyCollectionViewModel;
import com.raldatro.quote.viewmodel.PhraseCategoryViewModel;
import com.raldatro.quote.viewmodel.PhraseViewModel;
import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.MkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The quote module (F-01 … F-08) from the launcher's tabs and the screens they open, on the quote
 * API stand-in that MkApplication points the repository at.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the launcher, selects the zero-based tab index in main_tabs, then waits
     * until shown holds for that activity.
     */
    private static MkMainActivity launcherOnTab(int tab, Predicate<MkMainActivity> shown) throws InterruptedException {
        MkMainActivity activity = Robolectric.buildActivity(MkMainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(tab).select();
        InOneJvm.waitFor(() -> shown.test(activity));
        return activity;
    }

    private static boolean filled(RecyclerView list) {
        // True only when the list has an adapter with rows and row 0 is already bound to a view
        // holder, so clicks and view reads on position 0 can work.
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null;
    }

    private static int firstId(List<PhraseBean> phrases) {
        // Gives -1 for a null or empty list, so waits on a first id stay false while data is
        // missing instead of throwing.
        return phrases == null || phrases.isEmpty() ? -1 : phrases.get(0).getContentid();
    }

    private static PhraseBean phrase(int id, String content) {
        // content is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes; author and tag are fixed to A and T.
        return com.rennolia.cuttadon.utils.otherutils.GsonConvert.fromJson(
                "{\"contentid\":" + id + ",\"content\":\"" + content + "\",\"authorName\":\"A\",\"tagName\":\"T\"}",
                PhraseBean.class);
    }

    /** F-01: the phrase tab shows the API's categories; a tap opens that category's list. */
    @Test
    public void phraseHomeOpensTheTappedCategory() throws Exception {
        MkMainActivity activity = launcherOnTab(1, a -> filled(a.findViewById(R.id.categoryGridView)));
        RecyclerView grid = activity.findViewById(R.id.categoryGridView);
        // The category list is expected to hold 8 entries; the tap on position 1 must start
        // PhraseCategoryActivity with id 2 and that category's name as extras.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhraseCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("categoryId", -1));
        assertEquals("人生", intent.getStringExtra("categoryName"));
    }

    /** F-02: the cards show random content of their type; refresh redraws, a long press copies. */
    @Test
    public void randomCardsShowRefreshAndCopy() throws Exception {
        // The three jokes the card may show; each check is by membership, so the text before and
        // after refresh may be the same one.
        List<String> jokes = Arrays.asList("我不是胖，只是对地球的引力比较敏感。", "闹钟响了三次，我赢了两次。", "减肥从明天开始，今天先吃饱。");
        MkMainActivity activity = launcherOnTab(2, a -> a.findViewById(R.id.jokeCard) != null && jokes.contains(
                ((TextView) a.findViewById(R.id.jokeCard).findViewById(R.id.contentText)).getText().toString()));
        View jokeCard = activity.findViewById(R.id.jokeCard);
        TextView joke = jokeCard.findViewById(R.id.contentText);
        assertTrue(joke.getText().toString(), jokes.contains(joke.getText().toString()));
        // After refresh the wait passes as soon as the text is any of the three, including the one
        // already shown, so it checks that refresh leaves a valid joke rather than a different
        // one.
        jokeCard.findViewById(R.id.refreshButton).performClick();
        InOneJvm.waitFor(() -> jokes.contains(joke.getText().toString()));
        assertTrue(jokes.contains(joke.getText().toString()));
        // A long press must put the shown text in the first item of the clipboard's primary clip.
        joke.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(joke.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** F-03: settings opens the collection and saves an edited own phrase. */
    @Test
    public void settingsOpensCollectionAndSavesOwnPhrase() throws Exception {
        MkMainActivity activity = launcherOnTab(3, a -> a.findViewById(R.id.myPhraseLayout) != null);
        // Both clicks are on the settings tab: the first only starts an activity, the second opens
        // a dialog that ShadowDialog exposes as the latest.
        activity.findViewById(R.id.myCollectionLayout).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.myPhraseLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is found by walking its window's view tree, not by id.
        EditText edit = findEditText(dialog.getWindow().getDecorView());
        edit.setText("日日是好日");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving may finish after the click returns, so the wait polls the repository until the
        // saved content appears.
        InOneJvm.waitFor(() -> PhraseRepository.getInstance(app).getUserPhrase() != null
                && "日日是好日".equals(PhraseRepository.getInstance(app).getUserPhrase().getContent()));
        assertEquals("日日是好日", PhraseRepository.getInstance(app).getUserPhrase().getContent());
    }

    /**
     * Depth-first, pre-order search returning the first EditText found, the view itself included;
     * null when the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** F-04: a category's phrases are copies flagged by the stored collection. */
    @Test
    public void phraseHubFlagsCollectedCopies() throws Exception {
        PhraseRepository repository = PhraseRepository.getInstance(app);
        // Collected before the load so the copies it returns carry the flag; 5003 is then the only
        // row expected flagged among the 20.
        repository.addToCollection(phrase(5003, "x"));
        PhraseViewModel viewModel = PhraseViewModel.getInstance(app);
        viewModel.loadPhrasesByCategory(5);
        // Waiting on first id 5001 rather than on any value keeps a list left from another
        // category in the shared view model from satisfying the wait.
        InOneJvm.waitFor(() -> firstId(viewModel.getPhrases().getValue()) == 5001);
        List<PhraseBean> phrases = viewModel.getPhrases().getValue();
        assertEquals(20, phrases.size());
        for (PhraseBean p : phrases) {
            assertEquals(p.getContentid() == 5003, p.isCollected());
        }
        // Removed so later tests sharing the repository do not see it.
        repository.removeFromCollection(5003);
    }

    /** F-05: the category screen pages by 20, a collected phrase flagged; a short page ends paging. */
    @Test
    public void f05_categoryListPagesUntilAShortPage() throws Exception {
        // Collected before the screen opens; with the first page in id order, index 1 must be
        // flagged and index 0 not.
        PhraseRepository.getInstance(app).addToCollection(phrase(3002, "x"));
        Intent intent = new Intent(app, PhraseCategoryActivity.class)
                .putExtra("categoryId", 3).putExtra("categoryName", "读书");
        PhraseCategoryActivity activity = Robolectric.buildActivity(PhraseCategoryActivity.class, intent).setup().get();
        PhraseCategoryViewModel viewModel = PhraseCategoryViewModel.getInstance(app);
        InOneJvm.waitFor(() -> firstId(viewModel.getCategoryPhrases().getValue()) == 3001);
        assertEquals("读书", activity.getTitle().toString());
        assertEquals(20, viewModel.getCategoryPhrases().getValue().size());
        assertTrue(viewModel.getCategoryPhrases().getValue().get(1).isCollected());
        assertFalse(viewModel.getCategoryPhrases().getValue().get(0).isCollected());
        // Removed only after the first page's flags were checked; paging then goes on without it.
        PhraseRepository.getInstance(app).removeFromCollection(3002);
        // Two loadMorePhrases calls are expected to end with 33 rows, a full page of 20 plus a
        // short one of 13, hasMoreData false and page 2; the wait uses the adapter count so the
        // list view has caught up too.
        viewModel.loadMorePhrases();
        viewModel.loadMorePhrases();
        RecyclerView list = activity.findViewById(R.id.phraseRecyclerView);
        InOneJvm.waitFor(() -> list.getAdapter().getItemCount() == 33);
        assertEquals(33, viewModel.getCategoryPhrases().getValue().size());
        assertFalse(viewModel.getHasMoreData().getValue());
        assertEquals(33, list.getAdapter().getItemCount());
        assertEquals(2, viewModel.getCurrentPage());

        // A category left while its page is on the way shows none of it.
        viewModel.loadCategoryPhrases(3);
        // Category 4 is requested right after 3, while 3's page may still be on its way.
        viewModel.loadCategoryPhrases(4);
        InOneJvm.waitFor(() -> firstId(viewModel.getCategoryPhrases().getValue()) == 4001);
        // The sleep and idle give a late category-3 reply time to arrive; the list must still be
        // 20 rows starting at 4001.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(20, viewModel.getCategoryPhrases().getValue().size());
        assertEquals(4001, firstId(viewModel.getCategoryPhrases().getValue()));
    }

    /** F-06: the collection screen lists the stored phrases; clearing removes every one. */
    @Test
    public void collectionScreenListsAndClears() throws Exception {
        PhraseRepository repository = PhraseRepository.getInstance(app);
        // Any leftover collection is removed first so the count of exactly 3 holds.
        for (PhraseBean p : repository.getCollectedPhrases()) {
            repository.removeFromCollection(p.getContentid());
        }
        repository.addToCollection(phrase(1, "a"));
        repository.addToCollection(phrase(2, "b"));
        repository.addToCollection(phrase(3, "c"));
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collectionRecyclerView);
        InOneJvm.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // Cleared through the view model; the wait checks the list updated, then the repository
        // and the visible empty text are checked too.
        MyCollectionViewModel.getInstance(app).clearAllCollections();
        InOneJvm.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(repository.getCollectedPhrases().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
    }

    /** F-07: phrase rows show the author with a dash and the collect state; the heart collects and redraws. */
    @Test
    public void f07_phraseRowsShowStateAndCollect() throws Exception {
        // No categoryName extra here; only the rows are checked.
        Intent intent = new Intent(app, PhraseCategoryActivity.class).putExtra("categoryId", 4);
        PhraseCategoryActivity activity = Robolectric.buildActivity(PhraseCategoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.phraseRecyclerView);
        // The adapter's current list is read so the wait holds out for category 4's rows, not ones
        // left in the shared view model.
        InOneJvm.waitFor(() -> filled(list)
                && firstId(((PhraseAdapter) list.getAdapter()).getCurrentList()) == 4001);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Author text is a dash prefix plus the author name; an uncollected row shows favoriteText
        // in darker_gray.
        assertEquals("—— 佚名", ((TextView) row.findViewById(R.id.authorText)).getText().toString());
        assertEquals(ContextCompat.getColor(app, android.R.color.darker_gray),
                ((TextView) row.findViewById(R.id.favoriteText)).getCurrentTextColor());
        row.findViewById(R.id.favoriteButton).performClick();
        InOneJvm.waitFor(() -> PhraseRepository.getInstance(app).isCollected(4001));
        assertTrue(PhraseRepository.getInstance(app).isCollected(4001));
        int primary = ContextCompat.getColor(app, R.color.colorPrimary);
        // The holder at position 0 is looked up again on each poll, since rebinding after the
        // collect can put the row in a new view holder.
        InOneJvm.waitFor(() -> ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.favoriteText)).getCurrentTextColor() == primary);
        assertEquals(primary, ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.favoriteText)).getCurrentTextColor());

        // The collection screen opens with 4001 stored; its first row's remove icon must have a
        // color filter set, and 4001 is removed afterwards for later tests.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        InOneJvm.waitFor(() -> filled(collection.findViewById(R.id.collectionRecyclerView)));
        View collected = ((RecyclerView) collection.findViewById(R.id.collectionRecyclerView))
                .findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((ImageView) collected.findViewById(R.id.removeIcon)).getColorFilter());
        PhraseRepository.getInstance(app).removeFromCollection(4001);
    }

    /** F-08: futures chain, and a get with a timeout gives up. */
    @Test
    public void futuresChainAndTimeOut() throws Exception {
        // supplyAsync(2) then thenApply(x * 3) gives 6, read with a plain get.
        assertEquals(Integer.valueOf(6), CompatibleFuture.supplyAsync(() -> 2).thenApply(x -> x * 3).get());
        try {
            // A future never completed must give up after 10 ms with an exception whose message is
            // exactly Timeout.
            new CompatibleFuture<Integer>().get(10, TimeUnit.MILLISECONDS);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // and the test fails if get returns.
            throw new AssertionError("no timeout");
        } catch (Exception e) {
            assertEquals("Timeout", e.getMessage());
        }
    }
}
