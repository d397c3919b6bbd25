/*
 * Shows hot search keywords as a ranked list, numbering each row from its adapter position and
 * tinting the rank badge by rank.
 */
package com.rennolia.cuttadon.adapter.other;

import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.comic.SearchHotkeyBean;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MkHotKeyWordsSearchAdapter extends BaseQuickAdapter<SearchHotkeyBean, BaseViewHolder> {

    public MkHotKeyWordsSearchAdapter() {
        super(R.layout.item_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchHotkeyBean data) {
        TextView textView = holder.getView(R.id.tv_position);
        TextView tvTitle = holder.getView(R.id.tv_title);
        // Rank is one-based, e.g. position 0 shows "1" and position 4 shows "5"; a holder with no
        // adapter position (-1) gets rank 0 and falls to the default color.
        int pos = holder.getAdapterPosition() + 1;
        switch (pos) {
            case 1:
                textView.setBackgroundColor(ArtUIHelper.getColorFromRes(R.color.colorPrimary));
                break;
            case 2:
                textView.setBackgroundColor(ArtUIHelper.getColorFromRes(R.color.color_2));
                break;
            case 3:
                textView.setBackgroundColor(ArtUIHelper.getColorFromRes(R.color.color_3));
                break;
            // Every rank past three shares one background color.
            default:
                textView.setBackgroundColor(ArtUIHelper.getColorFromRes(R.color.color_CCCCCC));
                break;
        }
        tvTitle.setText(data.getKeyWord());
        textView.setText(String.valueOf(pos));
    }
}
