package com.rennolia.cuttadon.screens;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.gongwen.marqueen.XMarqueeView;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.comic.MkComicCatalogAdapter;
import com.rennolia.cuttadon.adapter.comic.MkComicSourceMuiltQa;
import com.rennolia.cuttadon.adapter.cz.CzChanneldataAdapter;
import com.rennolia.cuttadon.adapter.cz.CzPaydataAdapter;
import com.rennolia.cuttadon.adapter.other.MarqueeReadAdapter;
import com.rennolia.cuttadon.adapter.other.MkHotKeyWordsSearchAdapter;
import com.rennolia.cuttadon.adapter.other.MkClassSexBeanAdapter;
import com.rennolia.cuttadon.adapter.other.MkNovelCatalogAdapter;
import com.rennolia.cuttadon.adapter.other.MkShelfSortAdapter;
import com.rennolia.cuttadon.adapter.other.MkTtsEngineAdapter;
import com.rennolia.cuttadon.api.entity.comic.ComicSourceBean;
import com.rennolia.cuttadon.api.entity.comic.SearchHotkeyBean;
import com.rennolia.cuttadon.api.entity.comic.ZymkChapter;
import com.rennolia.cuttadon.api.entity.cz.CzChannelBean;
import com.rennolia.cuttadon.api.entity.cz.CzPayDataBean;
import com.rennolia.cuttadon.api.entity.fission5.TipsInfo;
import com.rennolia.cuttadon.api.entity.other.MkBookclassifyBean;
import com.rennolia.cuttadon.api.entity.other.MkCatalog;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;
import com.rennolia.cuttadon.api.entity.reader.TtsEngineBean;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.art.utils.MkUtils;

/**
 * F-17, F-18, F-20, F-21: the reader's list adapters, in the lists that hold them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderListsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return GsonConvert.fromJson(json, type.getType());
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    @Test
    public void catalogsMarkTheChapterBeingRead() {
        MkNovelCatalogAdapter novel = new MkNovelCatalogAdapter(activity, 5);
        novel.setData(json("[{catalogId:4,name:'第四章',is_content:true},{catalogId:5,name:'第五章',is_content:true},"
                + "{catalogId:6,name:'第六章',is_content:false}]", new TypeToken<List<MkCatalog>>() { }));
        FrameLayout parent = new FrameLayout(activity);
        View read = novel.getView(1, null, parent);
        assertEquals(color(R.color.colorPrimary), ((TextView) read.findViewById(R.id.directory_item_title)).getCurrentTextColor());
        assertEquals(color(R.color.text_33), ((TextView) novel.getView(0, null, parent).findViewById(R.id.directory_item_title)).getCurrentTextColor());
        assertEquals("章节缺失", ((TextView) novel.getView(2, null, parent).findViewById(R.id.textView_isFree)).getText().toString());
        novel.setRead_position(0);
        assertEquals("已缓存", ((TextView) novel.getView(0, read, parent).findViewById(R.id.textView_isFree)).getText().toString());

        MkComicCatalogAdapter comic = new MkComicCatalogAdapter(activity, 2);
        comic.setData(json("[{index:1,name:'第1话',is_content:true},{index:2,name:'第2话',is_content:true}]",
                new TypeToken<List<ZymkChapter>>() { }));
        assertEquals(color(R.color.colorPrimary), ((TextView) comic.getView(1, null, parent).findViewById(R.id.directory_item_title)).getCurrentTextColor());
        assertEquals(color(R.color.color_535353), ((TextView) comic.getView(0, null, parent).findViewById(R.id.directory_item_title)).getCurrentTextColor());
    }

    @Test
    public void sourceRowsShowBadgeUpdateAndChoice() {
        List<ComicSourceBean> sources = json("[{sourceId:'abc'},{sourceId:'xyz'}]", new TypeToken<List<ComicSourceBean>>() { });
        RecyclerView list = list(new MkComicSourceMuiltQa(sources, "xyz", "第99话"));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("a", ((TextView) first.findViewById(R.id.tv_first)).getText().toString());
        assertEquals("更新至：第99话", ((TextView) first.findViewById(R.id.tv_update)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_ischoice).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_ischoice).getVisibility());
    }

    @Test
    public void rechargeListsSizeItemsAndPickPayIcons() {
        List<CzPayDataBean> packages = json("[{name:'月卡',money:'30',recommend:1,selected:true},{name:'季卡',money:'80'},{name:'年卡',money:'198'}]",
                new TypeToken<List<CzPayDataBean>>() { });
        RecyclerView grid = list(new CzPaydataAdapter(packages));
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        int margin = ConvertUtils.dp2px(10);
        assertEquals((ConvertUtils.getScreenWidth(activity) - 4 * margin) / 3, first.getLayoutParams().width);
        assertEquals("￥30", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_recommend).getVisibility());

        List<CzChannelBean> channels = json("[{pay_name:'支付宝'},{pay_name:'其他',pay_img:'wx_pay.png'}]", new TypeToken<List<CzChannelBean>>() { });
        RecyclerView pay = list(new CzChanneldataAdapter(channels));
        assertEquals(R.drawable.pay_zfb, Shadows.shadowOf(((android.widget.ImageView) pay.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pay)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pay_wx, Shadows.shadowOf(((android.widget.ImageView) pay.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pay)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void miscListsRankMarkAndFlip() {
        MkHotKeyWordsSearchAdapter hot = new MkHotKeyWordsSearchAdapter();
        hot.setNewData(json("[{keyWord:'修仙'},{keyWord:'都市'},{keyWord:'历史'},{keyWord:'科幻'}]", new TypeToken<List<SearchHotkeyBean>>() { }));
        RecyclerView list = list(hot);
        TextView rank = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_position);
        assertEquals("1", rank.getText().toString());
        assertEquals(color(R.color.colorPrimary), ((ColorDrawable) rank.getBackground()).getColor());
        assertEquals(color(R.color.color_CCCCCC), ((ColorDrawable) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_position).getBackground()).getColor());

        MkTtsEngineAdapter engines = new MkTtsEngineAdapter(new ArrayList<>(Arrays.asList(new TtsEngineBean("A", 0), new TtsEngineBean("B", 1))));
        engines.setTemp(1);
        RecyclerView engineList = list(engines);
        assertEquals(View.GONE, engineList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, engineList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        RecyclerView sortList = list(new MkShelfSortAdapter(new ArrayList<>(Arrays.asList(new ShelfSortBean("按更新"), new ShelfSortBean("按阅读"))), "按阅读"));
        assertEquals(View.GONE, sortList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, sortList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).getVisibility());

        List<MkBookclassifyBean> classes = json("[{ltype_name:'玄幻',ltype_image:'/class/1.jpg'}]", new TypeToken<List<MkBookclassifyBean>>() { });
        RecyclerView classList = list(new MkClassSexBeanAdapter(classes, MkUtils.obtainAppComponentFromContext(activity).imageLoader(), 1));
        assertEquals("玄幻", ((TextView) classList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.class_name)).getText().toString());

        List<TipsInfo> tips = json("[{type:0,mesg:'自己的话'},{type:1},{type:2}]", new TypeToken<List<TipsInfo>>() { });
        XMarqueeView marquee = new XMarqueeView(activity);
        MarqueeReadAdapter adapter = new MarqueeReadAdapter(tips, activity, R.layout.item_marquee_tip);
        marquee.setAdapter(adapter);
        adapter.setMsg("共享消息");
        TextView own = marquee.getChildAt(0).findViewById(R.id.tv_tip);
        assertEquals("自己的话", own.getText().toString());
        assertEquals(View.GONE, marquee.getChildAt(0).findViewById(R.id.img_coin).getVisibility());
        TextView shared = marquee.getChildAt(1).findViewById(R.id.tv_tip);
        assertEquals("共享消息", shared.getText().toString());
        assertEquals(View.GONE, marquee.getChildAt(2).findViewById(R.id.tv_tip).getVisibility());
    }
}
