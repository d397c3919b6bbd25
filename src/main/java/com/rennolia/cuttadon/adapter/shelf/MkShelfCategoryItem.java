/*
 * Binds ShelfCategory items in a MultiType list: onCreateViewHolder inflates item_shelf_category
 * into a ViewHolder that caches the cover, name and count views, and onBindViewHolder fills them
 * and sets the click handler. The cover comes from the first of the category's pictures, loaded
 * through the shared ImageLoader.
 */
package com.rennolia.cuttadon.adapter.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.comic.CategoryComicBean;
import com.rennolia.cuttadon.api.entity.other.ShelfCategory;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.view.dialog.ShelfCategoryDialog;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

/**
 * A shelf category cell: the first book's cover, the name and the book count; a tap hands the
 * category's name to the listener.
 */
public class MkShelfCategoryItem extends ItemViewBinder<ShelfCategory, MkShelfCategoryItem.ViewHolder> {

    private final ImageLoader mImageLoader;
    private final ShelfCategoryDialog.OnItemClickListener listener;

    public MkShelfCategoryItem(ImageLoader imageLoader, ShelfCategoryDialog.OnItemClickListener listener) {
        this.mImageLoader = imageLoader;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_shelf_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShelfCategory item) {
        holder.tvName.setText(item.getCategoryName());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.tvCount.setText(String.valueOf(item.getCategoryCount()));
        // With, say, three pictures only the first is loaded; with none the cover is cleared.
        if (!ArtAppUtils.isEmpty(item.getCategoryPics())) {
            CategoryComicBean pic = item.getCategoryPics().get(0);
            mImageLoader.loadImage(holder.itemView.getContext(), ImageConfigImpl.builder()
                    .url(ArtAppUtils.getResDominVersion(pic.getForm()) + pic.getImage())
                    .imageView(holder.ivCover)
                    .build());
        } else {
            // Clearing matters because a recycled holder would otherwise keep the previous
            // category's cover.
            holder.ivCover.setImageDrawable(null);
        }
        // The lambda captures this bind's item, so a tap reports the category now shown; a null
        // listener makes it do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(item.getCategoryName());
            }
        });
    }

    /**
     * Finds the three views once at creation so binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
