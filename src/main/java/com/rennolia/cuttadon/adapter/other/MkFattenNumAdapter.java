/*
 * Adapter for FattenChapterNum rows that uses the item_shelf_sort layout for every view type and
 * leaves binding to MkFattenNumHolder.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.holder.MkFattenNumHolder;
import com.rennolia.cuttadon.api.entity.other.FattenChapterNum;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MkFattenNumAdapter extends DefaultAdapter<FattenChapterNum> {

    private int sort_key;

    public MkFattenNumAdapter(List<FattenChapterNum> beanList, int sort_key) {
        super(beanList);
        this.sort_key = sort_key;
    }

    @Override
    public BaseHolder<FattenChapterNum> getHolder(View v, int viewType) {
        // Each new holder gets the sort_key fixed at construction; there is no setter, so a
        // different key needs a new adapter.
        return new MkFattenNumHolder(v, sort_key);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_shelf_sort;
    }
}
