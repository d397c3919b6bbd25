/*
 * Shows each CommentReprotType as one item_shelf_sort row, binding its name and hiding the check
 * mark through an anonymous BaseHolder.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.comment.CommentReprotType;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * The reasons a comment can be reported for, one text row each.
 */
public class ReportTypeAdapter extends DefaultAdapter<CommentReprotType> {

    public ReportTypeAdapter(List<CommentReprotType> beanList) {
        super(beanList);
    }

    @Override
    public BaseHolder<CommentReprotType> getHolder(View v, int viewType) {
        return new BaseHolder<CommentReprotType>(v) {
            // item_text is looked up once when the holder is built, while iv_selected is looked up
            // again on each setData.
            private final TextView itemText = v.findViewById(R.id.item_text);

            @Override
            public void setData(CommentReprotType data, int position) {
                itemText.setText(data.getName());
                // The shared item_shelf_sort layout has a check mark that this list never shows.
                v.findViewById(R.id.iv_selected).setVisibility(View.GONE);
            }
        };
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_shelf_sort;
    }
}
