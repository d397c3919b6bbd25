/*
 * Binds an MkAddBook item to an item_add_book cell whose click calls addCategory on the listener
 * given at construction; the item's own fields are never read.
 */
package com.rennolia.cuttadon.adapter.shelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkAddBook;
import com.rennolia.cuttadon.view.dialog.ShelfCategoryDialog;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The last cell of the shelf category grid: a tap asks the listener for a new category.
 */
public class MkAddBookDialogItem extends ItemViewBinder<MkAddBook, RecyclerView.ViewHolder> {

    /**
     * May be null; the click handler checks it, so a null listener leaves the cell inert.
     */
    private final ShelfCategoryDialog.OnItemClickListener listener;

    public MkAddBookDialogItem(ShelfCategoryDialog.OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_add_book, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull MkAddBook item) {
        // The click listener is set on each bind rather than at creation, replacing any earlier
        // one on the recycled view.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.addCategory();
            }
        });
    }
}
