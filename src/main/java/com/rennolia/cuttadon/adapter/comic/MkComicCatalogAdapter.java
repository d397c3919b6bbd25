/*
 * Binds comic chapters into a list row that shows the chapter name and a 章节缺失 label when the
 * chapter has no content. The chapter whose index equals read_position gets the primary color and
 * every other chapter gets grey. setRead_position moves that highlight and redraws the whole list.
 */
package com.rennolia.cuttadon.adapter.comic;

import android.content.Context;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.MkListViewBaseAdapter;
import com.rennolia.cuttadon.api.entity.comic.ZymkChapter;
import com.rennolia.cuttadon.helper.ArtUIHelper;

/**
 * 说明: 目录适配器
 */
public class MkComicCatalogAdapter extends MkListViewBaseAdapter<ZymkChapter> {

    private static final int TYPE_TITLE = 0;
    /**
     * Compared with each chapter's getIndex(), not its list position, to pick the highlighted row.
     */
    private int read_position;

    /**
     * Both colors are resolved once in the constructor so binding does no resource lookup.
     */
    private int currentColor, normalColor;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mk_ac_catalog;
    }

    public MkComicCatalogAdapter(Context context, int read_position) {
        super(context);
        this.read_position = read_position;
        currentColor = ArtUIHelper.getColorFromRes(R.color.colorPrimary);
        normalColor = ArtUIHelper.getColorFromRes(R.color.color_535353);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TITLE;
    }

    @Override
    public void handleItem(int viewType, int position, ZymkChapter entity, ViewHolder holder, boolean isScrolling) {
        TextView title = holder.get(R.id.directory_item_title);
        TextView textView_isFree = holder.get(R.id.textView_isFree);
        //章节缺失
        if (entity.isIs_content()) {
            // Cleared explicitly so a recycled row does not keep an earlier 章节缺失 label.
            textView_isFree.setText("");
        } else {
            textView_isFree.setText("章节缺失");
        }
        if (entity.getIndex() == read_position) {
            title.setTextColor(currentColor);
        } else {
            title.setTextColor(normalColor);
        }
        title.setText(entity.getName());

    }

    public void setRead_position(int read_position) {
        this.read_position = read_position;
        // Here read_position is used as a list index; any exception from the lookup, such as an
        // index outside mData, is printed and ignored, so the refresh below still runs.
        try {
            this.mData.get(read_position).setCacheExists(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
