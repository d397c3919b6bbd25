/*
 * Binds ShelfCategory items as text tags in a multitype RecyclerView list. Each bind shows the
 * category name, in colorPrimary when the item is selected and in text_33 otherwise. A tap on the
 * whole item goes to the listener given to the constructor. Selection state is only read here.
 */
package com.rennolia.cuttadon.adapter.cleanup;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.rennolia.cuttadon.helper.ArtUIHelper;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A filter tag: the category's name, coloured when selected; a tap goes to the listener.
 */
public class CleanupBeanItemViewBinder extends ItemViewBinder<ShelfCategory, CleanupBeanItemViewBinder.ViewHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private final onItemClickListener listener;

    public CleanupBeanItemViewBinder(onItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_cleanup_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShelfCategory item) {
        holder.tvTag.setText(item.getCategoryName());
        holder.tvTag.setTextColor(ArtUIHelper.getColorFromRes(item.isSelected() ? R.color.colorPrimary : R.color.text_33));
        // The click listener is set again on every bind, so a recycled holder reports the item it
        // now shows rather than an earlier one.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Gets the tapped category object itself, not its position.
     */
    public interface onItemClickListener {
        void onItemClick(ShelfCategory cleanupBean);
    }

    /**
     * Keeps the tag's TextView so each bind skips the lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTag;

        ViewHolder(android.view.View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
