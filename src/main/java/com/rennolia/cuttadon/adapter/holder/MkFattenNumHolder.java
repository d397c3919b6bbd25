/*
 * Binds a FattenChapterNum to a row: the title goes into item_text, and iv_selected shows only
 * when the choice's chapterNum equals the sortKey the adapter passed in.
 */
package com.rennolia.cuttadon.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.FattenChapterNum;

import me.jessyan.art.base.BaseHolder;

/**
 * A chapter-count choice; the one equal to the stored count is checked.
 */
public class MkFattenNumHolder extends BaseHolder<FattenChapterNum> {

    private final TextView itemText;
    private final ImageView ivSelected;
    /**
     * Compared by == with each row's chapterNum: with a key of 5 only the row whose chapterNum is
     * 5 is checked, and if no choice equals it none is.
     */
    private final int sortKey;

    public MkFattenNumHolder(View itemView, int sortKey) {
        super(itemView);
        this.sortKey = sortKey;
        itemText = itemView.findViewById(R.id.item_text);
        ivSelected = itemView.findViewById(R.id.iv_selected);
    }

    @Override
    public void setData(FattenChapterNum data, int position) {
        itemText.setText(data.getChapterTitle());
        ivSelected.setVisibility(data.getChapterNum() == sortKey ? View.VISIBLE : View.GONE);
    }
}
