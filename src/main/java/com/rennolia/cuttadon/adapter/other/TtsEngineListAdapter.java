/*
 * Fills the shared item_shelf_sort row with each EngineInfoBean's label via BaseQuickAdapter's
 * convert.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.EngineInfoBean;

import java.util.List;

/**
 * The speech engines that can be installed, one text row each.
 */
public class TtsEngineListAdapter extends BaseQuickAdapter<EngineInfoBean, BaseViewHolder> {

    public TtsEngineListAdapter(List<EngineInfoBean> data) {
        super(R.layout.item_shelf_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EngineInfoBean item) {
        ((android.widget.TextView) helper.getView(R.id.item_text)).setText(item.getLabel());
        // iv_selected belongs to the reused sort-row layout; it is hidden on every bind so no
        // engine row ever looks selected.
        helper.getView(R.id.iv_selected).setVisibility(View.GONE);
    }
}
