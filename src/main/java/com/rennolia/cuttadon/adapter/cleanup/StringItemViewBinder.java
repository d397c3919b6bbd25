/*
 * Binds each String item of a MultiType list to a header row: onCreateViewHolder inflates
 * item_cleanup_header into a bare ViewHolder, and onBindViewHolder writes the string into
 * tv_header.
 */
package com.rennolia.cuttadon.adapter.cleanup;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A section header of the filter list.
 */
public class StringItemViewBinder extends ItemViewBinder<String, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The empty anonymous subclass exists only because RecyclerView.ViewHolder is abstract; it
        // caches no views, so every bind looks tv_header up again.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_cleanup_header, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull String item) {
        ((TextView) holder.itemView.findViewById(R.id.tv_header)).setText(item);
    }
}
