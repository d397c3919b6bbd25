/*
 * Renders one book card in a grid. onCreateViewHolder inflates the card layout. onBindViewHolder
 * loads the cover through the injected ImageLoader, sets the name, shows the author line only when
 * it has text, and makes a tap open the book's detail screen. The item's form value both picks the
 * cover URL prefix and is passed to the detail screen along with the book id.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.bookcity.ItemsGrid2Book;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class MkGrid2BookData extends ItemViewBinder<ItemsGrid2Book, MkGrid2BookData.ViewHolder> {
    /**
     * Shared by all bound items. Every bind calls loadImage on it, so a null loader fails on the
     * first bind.
     */
    private ImageLoader mImageLoader;

    public MkGrid2BookData(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.mk_item_city_hot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder helper, @NonNull ItemsGrid2Book data) {
        Context context = helper.itemView.getContext();
        mImageLoader.loadImage(context, ImageConfigImpl
                .builder()
                .imageRadius(8)
                .url(String.format("%s%s",ArtAppUtils.getResDominVersion(data.getForm()), data.getImage()))
                .imageView(helper.iv_bookImg)
                .build());
        helper.tv_bookName.setText(data.getName());
        String keycontent = data.getAuthor();
        if (!TextUtils.isEmpty(keycontent)) {
            helper.tv_last_read_chapterName.setText(keycontent);
            helper.tv_last_read_chapterName.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a book without an author takes no space for this
            // line. The VISIBLE call above restores the line on a recycled holder.
            helper.tv_last_read_chapterName.setVisibility(View.GONE);
        }

        // Setting a listener on each bind replaces the one from the holder's previous item, so a
        // tap always uses the current book and context.
        helper.itemView.setOnClickListener(v -> {
            SwitchActivityManager.startBookDetailActivity(context, data.getBook_id(), data.getForm());
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_bookImg)
        ImageView iv_bookImg;
        @BindView(R.id.tv_bookName)
        TextView tv_bookName;
        @BindView(R.id.tv_last_read_chapterName)
        TextView tv_last_read_chapterName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
