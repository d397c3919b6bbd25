/*
 * Adapter for ShelfSortBean rows using the item_shelf_sort layout for every view type, with
 * binding left to MkShelfSortIemHolder.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.holder.MkShelfSortIemHolder;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MkShelfSortAdapter extends DefaultAdapter<ShelfSortBean> {

    private String sort_key;

    public MkShelfSortAdapter(List<ShelfSortBean> beanList, String sort_key) {
        super(beanList);
        this.sort_key = sort_key;
    }

    @Override
    public BaseHolder<ShelfSortBean> getHolder(View v, int viewType) {
        // Every holder is built with the same String sort_key given to the constructor, which has
        // no setter.
        return new MkShelfSortIemHolder(v, sort_key);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_shelf_sort;
    }
}
