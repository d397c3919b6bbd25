/*
 * Checks app parts that the readers and dialogs rely on, all hosted by a bare AppCompatActivity
 * built fresh for each test. It covers the push alias and tag calls read back through PushAgent,
 * the read-history database, and the two bottom-sheet pickers that store their choice in
 * OldSpUtils. It also covers the report dialog filled from the config loaded at start, and four
 * info dialogs. The row helper measures and lays out a dialog's list by hand before looking up a
 * row. Tests that read or write stored values first reset the app store, so values from earlier
 * tests don't leak in.
 */
package com.rennolia.cuttadon.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.EngineInfoBean;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.database.ReadHistoryDatabase;
import com.rennolia.cuttadon.umpush.UPushAlias;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;
import com.rennolia.cuttadon.view.dialog.FattenChapterNumDialog;
import com.rennolia.cuttadon.view.dialog.FattenDescDialog;
import com.rennolia.cuttadon.view.dialog.NoTtsEngineDialog;
import com.rennolia.cuttadon.view.dialog.NoticeTipsStatusDialog;
import com.rennolia.cuttadon.view.dialog.NovelLockTimeDialog;
import com.rennolia.cuttadon.view.dialog.ReportTypeDialog;
import com.rennolia.cuttadon.view.dialog.XunfeiDialogProgress;
import com.rennolia.cuttadon.view.read.page.NovelPreferenceManager;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * F-35, F-36, F-41, F-42: push alias and tags, the read-history database, the bottom-sheet pickers
 * and the info dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDataDialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Each test gets a new plain host activity, so no dialog from one test is still attached
        // in the next.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static View row(View dialogRoot, int listId, int position) {
        RecyclerView list = dialogRoot.findViewById(listId);
        // The list is measured and laid out at 1080 by 4000 so its rows exist as view holders;
        // without layout the lookup would return null and itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pushAliasFollowsTheUserAndTagsFollowTheShelf() {
        MkUser user = GsonConvert.fromJson("{user_id:42}", MkUser.class);
        UPushAlias.setUserIdAlias(user);
        PushAgent agent = PushAgent.getInstance(MkApplication.getAppContext());
        // For user 42 the alias of type at reads user_42.
        assertEquals("user_42", agent.getAlias("at"));

        List<MkBook> shelf = Arrays.asList(new MkBook(12, 1, "a", "", ""), new MkBook(7, 1, "b", "", ""));
        String[] tags = UPushAlias.bookIds(shelf);
        // Each book's id becomes one tag string, in shelf order.
        assertArrayEquals(new String[]{"12", "7"}, tags);
        UPushAlias.umTagAction(UPushAlias.ADD, tags);
        List<List<String>> seen = new ArrayList<>();
        // seen.get(0) is read right after getTags, so the test depends on the callback having run
        // before the call returns.
        agent.getTagManager().getTags((ok, result) -> seen.add(result));
        assertEquals(Arrays.asList("12", "7"), seen.get(0));
        String[] done = new String[1];
        UPushAlias.umTagActionWithListener(UPushAlias.GET_THEN_DELETE, action -> done[0] = action);
        agent.getTagManager().getTags((ok, result) -> seen.add(result));
        // GET_THEN_DELETE reads the tags and removes them, leaving an empty list on the second
        // read.
        assertTrue(seen.get(1).isEmpty());

        UPushAlias.cancleUserIdAlias(42);
        assertNull(agent.getAlias("at"));
    }

    /** F-35: a get-then-delete tells its listener once the delete has run. */
    @Test
    public void getThenDeleteTellsItsListener() {
        String[] done = new String[1];
        UPushAlias.umTagActionWithListener(UPushAlias.GET_THEN_DELETE, action -> done[0] = action);
        // done[0] is checked right after the call, so the listener must be told synchronously,
        // with the action it ran.
        assertEquals(UPushAlias.GET_THEN_DELETE, done[0]);
    }

    @Test
    public void readHistoryIsARoomDatabaseWhoseOpenHelperTellsBothCallbacks() {
        ReadHistoryDatabase db = ReadHistoryDatabase.getAppDatabase();
        // getAppDatabase hands back one shared instance; a second call returns the same object.
        assertSame(db, ReadHistoryDatabase.getAppDatabase());
        // Room's callback creates the table, then the app's callback logs the creation
        assertEquals(0, db.query("SELECT * FROM local_read_history", null).getCount());
        // The query above opens the database, which is what runs the create callbacks, so the log
        // is read after it.
        assertTrue(ShadowLog.getLogsForTag(ReadHistoryDatabase.TAG).stream().anyMatch(l -> "2-onCreate".equals(l.msg)));
    }

    @Test
    public void bottomSheetPickersStoreTheChoiceAndTellTheListener() throws Exception {
        // The reset comes first so the stored 50 is written into this test's own empty store.
        InOneJvm.resetAppStore();
        OldSpUtils.getInstance().putInt("fatten_chapter_num", 50);
        FattenChapterNumDialog fatten = new FattenChapterNumDialog(activity);
        int[] picked = new int[1];
        // The listener reads the store rather than its argument, so it proves the choice is saved
        // before the listener runs: row 3 stores 100.
        fatten.setListener(num -> picked[0] = OldSpUtils.getInstance().getInt("fatten_chapter_num", 0));
        fatten.show();
        View root = fatten.getWindow().getDecorView();
        // With 50 stored, row 2 carries the selected mark.
        assertEquals(View.VISIBLE, row(root, R.id.list_view, 2).findViewById(R.id.iv_selected).getVisibility());
        row(root, R.id.list_view, 3).performClick();
        assertEquals(100, picked[0]);
        assertFalse(fatten.isShowing());

        NovelLockTimeDialog lock = new NovelLockTimeDialog(activity);
        List<Integer> heard = new ArrayList<>();
        lock.setListener(type -> heard.add(type.getTts_type()));
        lock.show();
        View lockRoot = lock.getWindow().getDecorView();
        // With nothing stored for lock time, row 3 is marked as the default.
        assertEquals(View.VISIBLE, row(lockRoot, R.id.list_view, 3).findViewById(R.id.iv_selected).getVisibility());
        row(lockRoot, R.id.list_view, 0).performClick();
        // Row 0 reports tts type 0 to the listener.
        assertEquals(Arrays.asList(0), heard);
        // the reader's lock-time menu reads the same store
        assertEquals(0, NovelPreferenceManager.getInstance(activity).getLockScreenTimeIndex());
    }

    /** F-41: the report dialog lists the reasons of the app config that the start loaded. */
    @Test
    public void reportDialogListsTheReasonsOfTheStartsConfig() throws Exception {
        // The config is loaded in the background by the app's start, so the test waits for the
        // saved report types first.
        InOneJvm.waitFor(() -> ArtConfigUtils.getSavedCommentReprotTypeData() != null);
        ReportTypeDialog report = new ReportTypeDialog(activity);
        List<String> reasons = new ArrayList<>();
        report.setListener(type -> reasons.add(type.getName()));
        report.show();
        View root = report.getWindow().getDecorView();
        row(root, R.id.list_view, 1).performClick();
        // Row 1 of the four reasons is 低俗; picking it also closes the dialog.
        assertEquals(Arrays.asList("低俗"), reasons);
        assertEquals(4, ((RecyclerView) root.findViewById(R.id.list_view)).getAdapter().getItemCount());
        assertFalse(report.isShowing());
    }

    @Test
    public void infoDialogsRecordAndClose() throws Exception {
        InOneJvm.resetAppStore();
        FattenDescDialog desc = new FattenDescDialog(activity);
        desc.show();
        desc.findViewById(R.id.fatten_desc_btn).performClick();
        // The button records shelf_show_fatten_desc_dialog as true and dismisses the dialog.
        assertTrue(OldSpUtils.getInstance().getBoolean("shelf_show_fatten_desc_dialog", false));
        assertFalse(desc.isShowing());

        NoticeTipsStatusDialog notice = new NoticeTipsStatusDialog(activity, "notice_week", "notice_today");
        notice.show();
        // notice_today is written by show alone; notice_week only by ticking the check.
        assertTrue(OldSpUtils.getInstance().getBoolean("notice_today", false));
        notice.findViewById(R.id.notice_check).performClick();
        assertTrue(OldSpUtils.getInstance().getBoolean("notice_week", false));

        NoTtsEngineDialog engines = new NoTtsEngineDialog(activity);
        List<EngineInfoBean> chosen = new ArrayList<>();
        engines.setTtsEngineDialogClickListener(chosen::add);
        engines.show();
        List<EngineInfoBean> list = GsonConvert.fromJson("[{label:'讯飞',name:'com.iflytek.tts'}]",
                new TypeToken<List<EngineInfoBean>>() { }.getType());
        // The data is set after show, so the list fills a dialog that is already showing.
        engines.setData(list);
        View first = row(engines.getWindow().getDecorView(), android.R.id.list, 0);
        assertEquals("讯飞", ((TextView) first.findViewById(R.id.item_text)).getText().toString());
        first.performClick();
        // The listener gets the same bean from the list, not a copy.
        assertSame(list.get(0), chosen.get(0));
        assertFalse(engines.isShowing());

        XunfeiDialogProgress progress = new XunfeiDialogProgress(activity);
        progress.show();
        progress.setProgressBarVisible();
        // Switching to the progress bar hides the btn_kown button.
        assertEquals(View.GONE, progress.findViewById(R.id.btn_kown).getVisibility());
        progress.updateProgressBarPgress(100);
        // Reaching 100 closes the dialog; the looper is idled first so that a posted dismiss has
        // run.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
    }
}
