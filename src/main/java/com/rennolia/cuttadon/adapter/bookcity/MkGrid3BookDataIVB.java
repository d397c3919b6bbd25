/*
 * Renders one ItemsGrid3Book entry as a grid cell in a multi-type RecyclerView list. The holder
 * inflates the book_city_end_book layout, and the bind step loads the cover through the injected
 * image loader, fills in the name and author, and opens the book detail screen on tap. The author
 * view's visibility and color are set on every bind, since recycled holders keep the state of
 * their previous item.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.bookcity.v4.ItemsGrid3Book;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class MkGrid3BookDataIVB extends ItemViewBinder<ItemsGrid3Book, MkGrid3BookDataIVB.ViewHolder> {
    private ImageLoader mImageLoader;

    public MkGrid3BookDataIVB(ImageLoader imageLoader) {
        mImageLoader=imageLoader;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.book_city_end_book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(MkGrid3BookDataIVB.ViewHolder helper, ItemsGrid3Book entity) {
        Context context = helper.itemView.getContext();
        // The cover URL is the string from getResDominVersion for the item's form joined directly
        // to the image path with no separator added, and it is drawn with a corner radius of 8.
        mImageLoader.loadImage(context, ImageConfigImpl
                .builder()
                .imageRadius(8)
                .url(String.format("%s%s",ArtAppUtils.getResDominVersion(entity.getForm()),entity.getImage()))
                .imageView(helper.iv_bookImg)
                .build());
        helper.tv_bookName.setText(entity.getName());
        String author = entity.getAuthor();
        // A null or empty author hides the line instead of showing blank text; the else branch
        // must set VISIBLE again because a recycled holder may have been hidden for an earlier
        // item.
        if (TextUtils.isEmpty(author)){
            helper.tv_last_read_chapterName.setVisibility(View.GONE);
        }else {
            helper.tv_last_read_chapterName.setText(author);
            helper.tv_last_read_chapterName.setVisibility(View.VISIBLE);
        }
        helper.tv_last_read_chapterName.setTextColor(ArtUIHelper.getColorFromRes(R.color.text_66));
        // The listener captures this bind's context and entity, so rebinding a recycled holder
        // replaces it with the new item's book id and form.
        helper.itemView.setOnClickListener(v-> SwitchActivityManager.startBookDetailActivity(context,entity.getBook_id(),entity.getForm()));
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
