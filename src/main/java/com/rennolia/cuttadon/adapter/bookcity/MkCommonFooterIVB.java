/*
 * Shows a list footer whose text comes from MkCommonFooter.getFormat. onCreateViewHolder inflates
 * the footer layout, ButterKnife fills the holder's text view, and onBindViewHolder copies the
 * format string into it.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkCommonFooter;

import me.drakeet.multitype.ItemViewBinder;

public class MkCommonFooterIVB extends ItemViewBinder<MkCommonFooter, MkCommonFooterIVB.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.common_footer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MkCommonFooter item) {
        // An empty or null format skips setText, so the view keeps whatever it already shows, from
        // the layout or from an item this recycled holder showed before.
        if (!TextUtils.isEmpty(item.getFormat())) {
            holder.tv_bottom_text.setText(item.getFormat());
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bottom_text)
        TextView tv_bottom_text;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
