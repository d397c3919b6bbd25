/*
 * Binds comic source entries into list rows: the source id, a round badge holding the id's first
 * character, the latest chapter text and a marker on the chosen source. The badge color is taken
 * from a shared palette by adapter position. The chosen id and the chapter name are passed once to
 * the constructor and are the same for every row.
 */
package com.rennolia.cuttadon.adapter.comic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.comic.ComicSourceBean;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MkComicSourceMuiltQa extends BaseQuickAdapter<ComicSourceBean, BaseViewHolder> {

    /**
     * choicedId marks the selected source; lastChapterName is shown unchanged on every row.
     */
    private String choicedId, lastChapterName;

    public MkComicSourceMuiltQa(List<ComicSourceBean> data) {
        super(data);
    }

    public MkComicSourceMuiltQa(List<ComicSourceBean> data, String choicedId, String lastChapterName) {
        super(R.layout.item_book_source_list, data);
        this.choicedId = choicedId;
        this.lastChapterName = lastChapterName;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComicSourceBean item) {
        setData(helper, item);
    }

    private void setData(BaseViewHolder helper, ComicSourceBean item) {
        int pos = helper.getAdapterPosition();
        TextView tvSourceName = helper.getView(R.id.tv_sourceName);
        TextView tvFirst = helper.getView(R.id.tv_first);
        String sourceId = item.getSourceId();
        TextView tvChoose = helper.getView(R.id.tv_choose);
        // The choose button and the time are hidden on every row.
        tvChoose.setVisibility(View.GONE);
        TextView tvUpdate = helper.getView(R.id.tv_update);
        TextView tvIscoice = helper.getView(R.id.tv_ischoice);
        TextView tvTime = helper.getView(R.id.tv_time);
        tvTime.setVisibility(View.GONE);
        tvSourceName.setText(sourceId);
        int color;
        // Example: position 0 takes colors[0]; any position at or past the palette length falls
        // back to red, so every row beyond the palette is red.
        if (pos < ColorUtils.colors.length) {
            color = ColorUtils.colors[pos];
        } else {
            color = Color.RED;
        }

        // The badge shape is tinted with the color picked above.
        GradientDrawable shape = ArtUIHelper.createShape(Color.WHITE, Color.WHITE, 1, null, color);
        tvFirst.setText(sourceId.substring(0, 1));
        tvFirst.setBackground(shape);

        // A null or empty lastChapterName shows the placeholder 暂无最新章节信息 instead.
        tvUpdate.setText(String.format("更新至：%s", TextUtils.isEmpty(lastChapterName) ? "暂无最新章节信息" : lastChapterName));
        // Unselected rows use INVISIBLE rather than GONE, which keeps the marker's space reserved.
        if (!TextUtils.isEmpty(choicedId) && choicedId.equals(sourceId)) {
            tvIscoice.setVisibility(View.VISIBLE);
        } else {
            tvIscoice.setVisibility(View.INVISIBLE);
        }
    }
}
