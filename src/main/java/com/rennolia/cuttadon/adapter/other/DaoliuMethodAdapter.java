/*
 * Lists ShelfSortBean rows, each inflated from item_shelf_sort and bound by MkShelfSortIemHolder.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.holder.MkShelfSortIemHolder;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * The ways to restore a book: text rows with no check mark.
 */
public class DaoliuMethodAdapter extends DefaultAdapter<ShelfSortBean> {

    public DaoliuMethodAdapter(List<ShelfSortBean> beanList) {
        super(beanList);
    }

    @Override
    public BaseHolder<ShelfSortBean> getHolder(View v, int viewType) {
        // A null sort key makes the holder hide the check mark on every row, since no name can
        // match it.
        return new MkShelfSortIemHolder(v, null);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_shelf_sort;
    }
}
