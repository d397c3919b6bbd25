/*
 * Shows a grid of selectable category tags, mixed with full-width String rows, in a RecyclerView
 * inflated into this FrameLayout. setData creates the MultiTypeAdapter on its first call and swaps
 * the list on later calls. A tap on a ShelfCategory comes back through onItemClick, which marks
 * matching items selected and hands the whole list to the listener set by setOnTagClickListener.
 * Clicks do nothing until setData has created the adapter.
 */
package com.rennolia.cuttadon.view.otherview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.cleanup.CleanupBeanItemViewBinder;
import com.rennolia.cuttadon.adapter.cleanup.StringItemViewBinder;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.rennolia.cuttadon.utils.itemdecoration.RecyclerViewDivider;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class BookCleanupfilterView extends FrameLayout implements CleanupBeanItemViewBinder.onItemClickListener {

    /**
     * The grid has three spans: a ShelfCategory takes one cell, and any other item fills a whole
     * row.
     */
    private final int COUNT = 3;
    Context mContext;
    private RecyclerView mRecyclerView;

    private Items mItems = new Items();
    MultiTypeAdapter adapter;
    private onTagClickListener onTagClick;

    public BookCleanupfilterView(Context context) {
        super(context);
        initView(context);
    }

    public BookCleanupfilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.book_cleanup_filterview, null);
        mRecyclerView = view.findViewById(R.id.rv);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, COUNT);
        // The lookup reads mItems, which setData replaces together with the adapter's items, so
        // span sizes follow the list last passed in.
        gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //这个函数用于判断哪个占一个单元格，哪个占3个单元格
                if (mItems.get(position) instanceof ShelfCategory) return 1;
                return COUNT;
            }
        });
        mRecyclerView.setLayoutManager(gridlayoutManager);
        RecyclerViewDivider.grid().color(Color.TRANSPARENT).dividerSize(ConvertUtils.dp2px(10)).includeEdge().build().addToTest(mRecyclerView);
        removeAllViews();
        addView(view);
    }

    public void setData(Items items) {
        // The first call registers the binders and attaches the adapter, which then needs no
        // notify; later calls only replace the items and call notifyDataSetChanged.
        boolean isInit = adapter == null;
        if (isInit) {
            adapter = new MultiTypeAdapter();
            adapter.register(String.class, new StringItemViewBinder());
            adapter.register(ShelfCategory.class, new CleanupBeanItemViewBinder(this));
            mRecyclerView.setAdapter(adapter);
        }
        mItems = items;
        adapter.setItems(items);
        if (!isInit) adapter.notifyDataSetChanged();
    }

    public void setOnTagClickListener(onTagClickListener onTagClick) {
        this.onTagClick = onTagClick;
    }

    @Override
    public void onItemClick(ShelfCategory cleanupBean) {
        // This returns early, without any change or callback, if no adapter or listener exists or
        // the list is empty.
        if (adapter == null || this.onTagClick == null || ArtAppUtils.isEmpty(mItems))
            return;
        // Matching is by category name, so duplicate names all become selected. For example, with
        // [String, "x", "y"], tapping "y" sets x false and y true and leaves the String untouched.
        for (Object o : mItems) {
            if (o instanceof ShelfCategory) {
                ShelfCategory cuttadonMultiType = (ShelfCategory) o;
                if (cuttadonMultiType.getCategoryName().equals(cleanupBean.getCategoryName())) {
                    cuttadonMultiType.setSelected(true);
                } else {
                    cuttadonMultiType.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The listener gets the same list object that the adapter shows, with the updated flags.
        onTagClick.onTagClick(cleanupBean, mItems);
    }

    public interface onTagClickListener {
        void onTagClick(ShelfCategory cleanupBean, Items itemArrayList);
    }

}
