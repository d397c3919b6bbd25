/*
 * Lists TTS engine entries in the item_shelf_sort layout, each with a title and a selection mark
 * toggled by comparing its tts_type against one shared checkedType.
 */
package com.rennolia.cuttadon.adapter.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.reader.TtsEngineBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Lists TTS engines and shows a check mark on the one whose type equals checkedType.
 */
public class MkTtsEngineAdapter extends BaseQuickAdapter<TtsEngineBean, BaseViewHolder> {

    /**
     * Defaults to 0 until set, so any engine with tts_type 0 starts out marked.
     */
    private int checkedType;

    public void setCheckedType(int checkedType) {
        // Only stores the value; visible rows update only after the adapter is notified.
        this.checkedType = checkedType;
    }

    public MkTtsEngineAdapter(List<TtsEngineBean> ttsEngineBeanList) {
        super(R.layout.item_shelf_sort, ttsEngineBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, TtsEngineBean item) {
        TextView tvEngineName = helper.getView(R.id.item_text);
        ImageView imageView = helper.getView(R.id.iv_selected);
        tvEngineName.setText(item.getTitle());
        if (item.getTts_type() == checkedType) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
