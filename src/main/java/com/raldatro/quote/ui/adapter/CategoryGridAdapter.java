/*
 * Shows phrase categories as a grid, one name per cell. The list is replaced as a whole by
 * updateCategories, and a tap on a cell passes that cell's category to the listener given at
 * construction.
 */
package com.raldatro.quote.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.PhraseCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The category grid of the phrase home: one cell per category, a tap reports the category.
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryViewHolder> {

    /**
     * Owned by the adapter: updateCategories copies into it, so later changes to the caller's list
     * do not reach the grid.
     */
    private final List<PhraseCategoryBean> categories = new ArrayList<>();
    private final OnCategoryClickListener onCategoryClickListener;

    public interface OnCategoryClickListener {
        void onCategoryClick(PhraseCategoryBean category);
    }

    public CategoryGridAdapter(OnCategoryClickListener onCategoryClickListener) {
        this.onCategoryClickListener = onCategoryClickListener;
    }

    /**
     * newCategories must not be null. The whole grid is redrawn, because only notifyDataSetChanged
     * is used.
     */
    public void updateCategories(List<PhraseCategoryBean> newCategories) {
        categories.clear();
        categories.addAll(newCategories);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_grid, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        PhraseCategoryBean category = categories.get(position);
        holder.nameText.setText(category.getTagName());
        // The listener captures the category bound at this position; a null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onCategoryClickListener != null) {
                onCategoryClickListener.onCategoryClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the name view, looked up once per created cell instead of on every bind.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.categoryNameText);
        }
    }
}
