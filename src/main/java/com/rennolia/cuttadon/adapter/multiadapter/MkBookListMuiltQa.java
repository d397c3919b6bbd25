/*
 * Shows a mixed list of MkBook items: getDefItemViewType marks an item as an ad when getNewApiAd()
 * is non-null, onCreateDefViewHolder picks the ad or book layout from that type, and convert fills
 * the holder by the same type. Ad rows get only a title and an image; book rows get their text
 * fields, an optional author and a rounded cover whose URL depends on the book's form. The
 * ImageLoader and showAuthor are fixed at construction.
 */
package com.rennolia.cuttadon.adapter.multiadapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;

import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

/**
 * A list of books with own-ad rows among them (books made from an ad): a book row shows cover,
 * name, remark, status and (with showAuthor) the author; an ad row its image and title.
 */
public class MkBookListMuiltQa extends BaseQuickAdapter<MkBook, BaseViewHolder> {

    /**
     * View-type codes returned by getDefItemViewType and checked again in onCreateDefViewHolder
     * and convert.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_AD = 2;

    private final ImageLoader mImageLoader;
    private final boolean showAuthor;

    public MkBookListMuiltQa(List<MkBook> data, ImageLoader imageLoader, boolean showAuthor) {
        // relevantbook_item is only the default layout; onCreateDefViewHolder chooses per view
        // type, so ad rows use item_book_list_ad instead.
        super(R.layout.relevantbook_item, data);
        this.mImageLoader = imageLoader;
        this.showAuthor = showAuthor;
    }

    @Override
    protected int getDefItemViewType(int position) {
        MkBook book = getItem(position);
        // A null item counts as a book row.
        return book != null && book.getNewApiAd() != null ? TYPE_AD : TYPE_BOOK;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType == TYPE_AD ? R.layout.item_book_list_ad : R.layout.relevantbook_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MkBook item) {
        if (helper.getItemViewType() == TYPE_AD) {
            ((TextView) helper.getView(R.id.tv_ad_title)).setText(item.getName());
            mImageLoader.loadImage(mContext, ImageConfigImpl.builder()
                    .url(item.getImage())
                    .imageView(helper.getView(R.id.iv_ad_image))
                    .build());
            // Ad rows stop here, so none of the book-row views below are looked up in the ad
            // layout.
            return;
        }
        ((TextView) helper.getView(R.id.tv_bookName)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_book_content)).setText(item.getRemark());
        ((TextView) helper.getView(R.id.tv_book_status)).setText(ArtUIHelper.getBookType(item.getStatus()));
        TextView author = helper.getView(R.id.tv_authorname);
        // Shown only when showAuthor is set and the author is non-empty; the text is set either
        // way.
        author.setVisibility(showAuthor && !TextUtils.isEmpty(item.getAuthor()) ? View.VISIBLE : View.GONE);
        author.setText(item.getAuthor());
        // Chapter count and score are hidden on every bind in this list.
        helper.getView(R.id.tv_chapter_count).setVisibility(View.GONE);
        helper.getView(R.id.tv_score).setVisibility(View.GONE);
        ImageView cover = helper.getView(R.id.iv_bookImg);
        // The cover URL is the resource domain for the book's form followed by its image path,
        // unlike the ad image, which is loaded from getImage() as it is.
        mImageLoader.loadImage(mContext, ImageConfigImpl.builder()
                .imageRadius(8)
                .url(ArtAppUtils.getResDominVersion(item.getForm()) + item.getImage())
                .form(item.getForm())
                .imageView(cover)
                .build());
    }
}
