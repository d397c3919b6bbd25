/*
 * Renders a novel's chapter catalog with one view type, coloring the title of the chapter that
 * matches read_position and labeling each row's content and cache status. setCurrentColor replaces
 * the colors loaded from resources; setRead_position moves the current chapter, flags an entry as
 * cached and refreshes the list.
 */
package com.rennolia.cuttadon.adapter.other;

import android.content.Context;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkCatalog;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;

public class MkNovelCatalogAdapter extends MkListViewBaseAdapter<MkCatalog> {
    private static final int TYPE_TITLE = 0;
    private int currentColor, normalColor, freeColor;
    private int read_position;

    public MkNovelCatalogAdapter(Context context, int read_position) {
        super(context);
        this.read_position = read_position;
        currentColor = ArtUIHelper.getColorFromRes(R.color.colorPrimary);
        normalColor = ArtUIHelper.getColorFromRes(R.color.text_33);
        freeColor = ArtUIHelper.getColorFromRes(R.color.color_50_1A1A1A);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TITLE;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mk_ac_catalog;
    }

    @Override
    public void handleItem(int viewType, int position, MkCatalog dataBean, ViewHolder holder, boolean isScrolling) {
        TextView title = (TextView) holder.get(R.id.directory_item_title);
        TextView isFree = (TextView) holder.get(R.id.textView_isFree);

        // Rows with no content show the missing-chapter label; rows with content show the cached
        // label only when a cache exists, else blank text.
        if (dataBean.isIs_content()) {
            if (dataBean.isCacheExists()) {
                isFree.setText("已缓存");
            } else {
                isFree.setText("");
            }
        } else {
            isFree.setText("章节缺失");
        }
        // The match is against the chapter's catalog id, not its list position.
        if (dataBean.getCatalogId() == read_position) {
            title.setTextColor(currentColor);
        } else {
            title.setTextColor(normalColor);
        }
        isFree.setTextColor(freeColor);
        title.setText(dataBean.getName());
    }

    public void setCurrentColor(int currentColor, int normalColor) {
        this.currentColor = currentColor;
        this.normalColor = normalColor;
        // Free color is reloaded from the resource on each call and replaced by normalColor in
        // night mode; nothing is refreshed here, so new colors apply on the next bind.
        this.freeColor = ArtUIHelper.getColorFromRes(R.color.color_50_1A1A1A);
        if (ArtAppUtils.isAppNightModel()) {
            this.freeColor = normalColor;
        }
    }

    public void setRead_position(int read_position) {
        this.read_position = read_position;
        //存在缓存
        try {
            // Here read_position is used as a list index; an out-of-range index throws, is caught
            // and logged, and the list still refreshes.
            mData.get(read_position).setCacheExists(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
