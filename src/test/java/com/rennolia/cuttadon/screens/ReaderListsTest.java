/*
 * Drives the reader's list adapters under Robolectric, either hosted alone in a measured
 * RecyclerView on a blank AppCompatActivity or reached through the real screens. For a screen, a
 * book detail page is built for a book id and form, its read button is clicked, and the reader
 * activity is built from the intent that click started. Dialog lists are read only after the
 * latest dialog shows and the main looper has idled, so that their rows exist. Tests check the
 * text colors, visibilities, labels and drawables of particular rows, and check that a row tap
 * changes what the reader shows. setUp rebuilds the shared activity before each test, and each
 * call to the list helper replaces that activity's content view.
 */
package com.rennolia.cuttadon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.comic.MkComicsBaseReaderActivity;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.adapter.cz.CzChanneldataAdapter;
import com.rennolia.cuttadon.adapter.cz.CzPaydataAdapter;
import com.rennolia.cuttadon.adapter.other.MkHotKeyWordsSearchAdapter;
import com.rennolia.cuttadon.adapter.other.MkClassSexBeanAdapter;
import com.rennolia.cuttadon.adapter.other.MkShelfSortAdapter;
import com.rennolia.cuttadon.adapter.other.MkTtsEngineAdapter;
import com.rennolia.cuttadon.api.entity.comic.SearchHotkeyBean;
import com.rennolia.cuttadon.api.entity.cz.CzChannelBean;
import com.rennolia.cuttadon.api.entity.cz.CzPayDataBean;
import com.rennolia.cuttadon.api.entity.other.MkBookclassifyBean;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;
import com.rennolia.cuttadon.api.entity.reader.TtsEngineBean;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.rennolia.cuttadon.view.read.page.PageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.art.utils.MkUtils;

/**
 * F-17, F-18, F-20, F-21: the reader's list adapters, in the lists that hold them (the readers'
 * catalogs and source picker as the readers open them).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderListsTest {

    /**
     * Hosts the adapters tested on their own and is the context for color lookups and screen
     * width; it is rebuilt per test, so content views never carry over between tests.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() runs the lifecycle through resume, so setContentView and layout behave as they
        // would on a visible screen.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Hosts an adapter in a vertical RecyclerView and forces one measure and layout pass at 1080
     * by 4000 px, so the holders for the first rows are bound synchronously; without the explicit
     * layout, findViewHolderForAdapterPosition would return null. Rows that don't fit in 4000 px
     * stay unbound.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Making the list the content view attaches it to the activity's window before the manual
        // layout pass.
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Parses a JSON array through GsonConvert into a typed list; the TypeToken subclass carries
     * the element type, which erasure would otherwise drop.
     */
    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return GsonConvert.fromJson(json, type.getType());
    }

    /**
     * Resolves a color resource to the ARGB int that getCurrentTextColor and
     * ColorDrawable.getColor return, so the assertions compare values of the same kind.
     */
    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    /**
     * Reaches a reader the way a user does: builds the detail page with the book_id and form
     * extras, clicks its read button, and builds the given reader class from the intent that click
     * started.
     */
    private static <T extends Activity> T reader(Class<T> type, int bookId, int form) {
        MkBookDetailActivity detail = Robolectric.buildActivity(MkBookDetailActivity.class,
                new Intent().putExtra("book_id", bookId).putExtra("form", form)).setup().get();
        detail.findViewById(R.id.tv_detail_read).performClick();
        return Robolectric.buildActivity(type, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** The latest dialog once it shows, its rows laid out. */
    private static AlertDialog shownDialog() throws InterruptedException {
        // Waits until a dialog exists and is showing; the extra idle afterwards runs pending
        // layout work, so the dialog's ListView has child rows to read.
        InOneJvm.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * ListView children are only the rows on screen, so a child index equals the adapter position
     * only while the list is scrolled to the top.
     */
    private static TextView cell(ListView rows, int row, int id) {
        return rows.getChildAt(row).findViewById(id);
    }

    /** F-17: the readers' catalogs mark the chapter being read; a tap opens that chapter. */
    @Test
    public void f17_readerCatalogsMarkAndOpenChapters() throws Exception {
        // Book 301 with form 3 opens the comic reader, whose title shows the first chapter once
        // its content has loaded.
        MkComicsBaseReaderActivity comic = reader(MkComicsBaseReaderActivity.class, 301, 3);
        TextView title = comic.findViewById(R.id.tv_title);
        InOneJvm.waitFor(() -> "第1话".contentEquals(title.getText()));
        comic.findViewById(R.id.btn_dir).performClick();
        ListView rows = shownDialog().getListView();
        // The row of the chapter being read takes colorPrimary; the other rows keep the plain
        // color_535353.
        assertEquals(color(R.color.colorPrimary), cell(rows, 0, R.id.directory_item_title).getCurrentTextColor());
        assertEquals(color(R.color.color_535353), cell(rows, 1, R.id.directory_item_title).getCurrentTextColor());
        // performItemClick with position 1 and id 1 calls the dialog's item listener for the
        // second row, which is expected to switch the title to the next chapter.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        InOneJvm.waitFor(() -> "第2话".contentEquals(title.getText()));
        assertEquals("第2话", title.getText().toString());

        // Book 101 with form 1 opens the novel reader; a tap in the page's horizontal middle, made
        // once page lines exist, brings up the menu whose catalog button opens the chapter dialog.
        MkNovelBaseReaderActivity novel = reader(MkNovelBaseReaderActivity.class, 101, 1);
        PageView page = novel.findViewById(R.id.page_view);
        InOneJvm.waitFor(() -> !page.getPageLines().isEmpty());
        page.tap(page.getWidth() / 2f);
        novel.findViewById(R.id.textView_menu_catalog).performClick();
        ListView chapters = shownDialog().getListView();
        assertEquals(color(R.color.colorPrimary), cell(chapters, 0, R.id.directory_item_title).getCurrentTextColor());
        // Each chapter row carries a status label chosen per chapter: the first chapter reads as
        // cached and the fourth as missing.
        assertEquals("已缓存", cell(chapters, 0, R.id.textView_isFree).getText().toString());
        assertEquals("章节缺失", cell(chapters, 3, R.id.textView_isFree).getText().toString());
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        // Waits until the page's first line is the second chapter's heading, which shows that the
        // tap loaded that chapter and did more than close the dialog.
        InOneJvm.waitFor(() -> !page.getPageLines().isEmpty() && page.getPageLines().get(0).startsWith("第2章 "));
        assertTrue(page.getPageLines().get(0).startsWith("第2章 "));
    }

    /** The comic reader's source picker, opened by the button, once its rows show. */
    private static RecyclerView sources(Activity comic, int button) throws InterruptedException {
        // Opens the picker with the given button, finds the RecyclerView by type inside the
        // dialog's decor view, and then waits until position 2 is bound, so at least three rows
        // are laid out before any cell is read.
        comic.findViewById(button).performClick();
        RecyclerView list = find(shownDialog().getWindow().getDecorView(), RecyclerView.class);
        InOneJvm.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null when nothing matches; the loop condition also skips views that are not ViewGroups,
     * since they have no children.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if the row is not bound, so callers lay out the list or wait
     * first.
     */
    private static TextView cell(RecyclerView rows, int row, int id) {
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * F-18: the comic reader's source picker lists the book's sources, the one read from marked;
     * a pick reloads the book from it.
     */
    @Test
    public void f18_sourcePickerMarksAndReloads() throws Exception {
        // Book 302 is a comic whose loading overlay turns GONE once the first source has loaded;
        // the picker is opened only after that.
        MkComicsBaseReaderActivity comic = reader(MkComicsBaseReaderActivity.class, 302, 3);
        View loading = comic.findViewById(R.id.fr_comic_loading);
        InOneJvm.waitFor(() -> loading.getVisibility() == View.GONE);
        RecyclerView sources = sources(comic, R.id.tv_source);
        assertEquals("q", cell(sources, 0, R.id.tv_first).getText().toString());
        assertEquals("更新至：第3话", cell(sources, 0, R.id.tv_update).getText().toString());
        // The source being read from is marked by a VISIBLE tv_ischoice; the other rows use
        // INVISIBLE, which keeps the view's space in the row.
        assertEquals(View.VISIBLE, cell(sources, 0, R.id.tv_ischoice).getVisibility());
        assertEquals(View.INVISIBLE, cell(sources, 1, R.id.tv_ischoice).getVisibility());
        // Picking row 1 reloads the book from that source; the test then waits for the loading
        // overlay to be gone again.
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        InOneJvm.waitFor(() -> loading.getVisibility() == View.GONE);

        // Reopened through the second button, row 0 now shows a later update and row 1 is marked,
        // so the choice holds across reopening.
        RecyclerView again = sources(comic, R.id.btn_huanyuan);
        assertEquals("更新至：第4话", cell(again, 0, R.id.tv_update).getText().toString());
        assertEquals(View.VISIBLE, cell(again, 1, R.id.tv_ischoice).getVisibility());
    }

    @Test
    public void rechargeListsSizeItemsAndPickPayIcons() {
        // Three packages; only the first sets recommend and selected.
        List<CzPayDataBean> packages = json("[{name:'月卡',money:'30',recommend:1,selected:true},{name:'季卡',money:'80'},{name:'年卡',money:'198'}]",
                new TypeToken<List<CzPayDataBean>>() { });
        RecyclerView grid = list(new CzPaydataAdapter(packages));
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        int margin = ConvertUtils.dp2px(10);
        // Each package cell is a third of the screen width after four 10 dp margins, with integer
        // division; for example, a 1080 px screen with 30 px margins gives (1080 - 120) / 3 = 320
        // px.
        assertEquals((ConvertUtils.getScreenWidth(activity) - 4 * margin) / 3, first.getLayoutParams().width);
        // The money value is shown with a ￥ prefix.
        assertEquals("￥30", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_selected).getVisibility());
        // Row 1 has no recommend field, so its recommend badge is GONE rather than merely hidden.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_recommend).getVisibility());

        List<CzChannelBean> channels = json("[{pay_name:'支付宝'},{pay_name:'其他',pay_img:'wx_pay.png'}]", new TypeToken<List<CzChannelBean>>() { });
        RecyclerView pay = list(new CzChanneldataAdapter(channels));
        // getCreatedFromResId reports which drawable resource the icon was inflated from: pay_zfb
        // for the first channel, which has no pay_img, and pay_wx for the second, whose pay_img
        // names wx_pay.png.
        assertEquals(R.drawable.pay_zfb, Shadows.shadowOf(((android.widget.ImageView) pay.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pay)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pay_wx, Shadows.shadowOf(((android.widget.ImageView) pay.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pay)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void miscListsRankMarkAndFlip() {
        MkHotKeyWordsSearchAdapter hot = new MkHotKeyWordsSearchAdapter();
        // This adapter starts empty and its rows are added straight into getData() before the list
        // binds.
        hot.getData().addAll(json("[{keyWord:'修仙'},{keyWord:'都市'},{keyWord:'历史'},{keyWord:'科幻'}]", new TypeToken<List<SearchHotkeyBean>>() { }));
        RecyclerView list = list(hot);
        TextView rank = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_position);
        // Ranks are 1-based: position 0 shows "1".
        assertEquals("1", rank.getText().toString());
        assertEquals(color(R.color.colorPrimary), ((ColorDrawable) rank.getBackground()).getColor());
        // The first row's rank background is colorPrimary and the fourth row's is color_CCCCCC, so
        // the highlight depends on position.
        assertEquals(color(R.color.color_CCCCCC), ((ColorDrawable) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_position).getBackground()).getColor());

        MkTtsEngineAdapter engines = new MkTtsEngineAdapter(new ArrayList<>(Arrays.asList(new TtsEngineBean("A", 0), new TtsEngineBean("B", 1))));
        // Called before binding, so the engine whose second constructor argument is 1 is the one
        // marked, and only that one.
        engines.setCheckedType(1);
        RecyclerView engineList = list(engines);
        assertEquals(View.GONE, engineList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, engineList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        // The shelf sort adapter marks the row whose label equals the string passed as its second
        // argument.
        RecyclerView sortList = list(new MkShelfSortAdapter(new ArrayList<>(Arrays.asList(new ShelfSortBean("按更新"), new ShelfSortBean("按阅读"))), "按阅读"));
        assertEquals(View.GONE, sortList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, sortList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        List<MkBookclassifyBean> classes = json("[{ltype_name:'玄幻',ltype_image:'/class/1.jpg'}]", new TypeToken<List<MkBookclassifyBean>>() { });
        // The class adapter takes the app component's image loader and an int of 1; only the bound
        // name is checked.
        RecyclerView classList = list(new MkClassSexBeanAdapter(classes, MkUtils.obtainAppComponentFromContext(activity).imageLoader(), 1));
        assertEquals("玄幻", ((TextView) classList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.class_name)).getText().toString());
    }
}
