package com.rennolia.cuttadon.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;

import me.jessyan.art.base.BaseHolder;

/**
 * A text row of a bottom-sheet list; the row whose text equals the sort key is checked (a null key
 * checks none).
 */
public class MkShelfSortIemHolder extends BaseHolder<ShelfSortBean> {

    private final TextView itemText;
    private final ImageView ivSelected;
    private final String sortKey;

    public MkShelfSortIemHolder(View itemView, String sortKey) {
        super(itemView);
        this.sortKey = sortKey;
        itemText = itemView.findViewById(R.id.item_text);
        ivSelected = itemView.findViewById(R.id.iv_selected);
    }

    @Override
    public void setData(ShelfSortBean data, int position) {
        itemText.setText(data.getName());
        ivSelected.setVisibility(sortKey != null && sortKey.equals(data.getName()) ? View.VISIBLE : View.GONE);
    }
}
