/*
 * Binds recommended books into list rows showing name, remark, author, status, score, chapter info
 * and a cover loaded through the supplied ImageLoader. The book's form value decides both the
 * cover URL prefix and whether the chapter count or the ltype text is shown. Tapping a row opens
 * that book's detail screen. When the adapter's context is itself a detail activity, that activity
 * is finished first, so the new detail screen replaces it instead of stacking on it.
 */
package com.rennolia.cuttadon.adapter.comic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.detail.MkBookDetailActivity;
import com.rennolia.cuttadon.api.entity.other.MkBook;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

/**
 * 说明: 相关书籍推荐
 */
public class MkRelevantBookAdapter extends BaseQuickAdapter<MkBook, BaseViewHolder> {
    /**
     * Supplied by the caller and used for every cover load.
     */
    private ImageLoader mImageLoader;

    public MkRelevantBookAdapter(List<MkBook> data, ImageLoader imageLoader) {
        super(R.layout.relevantbook_item, data);
        mImageLoader = imageLoader;
    }

    @Override
    protected void convert(BaseViewHolder helper, MkBook item) {
        TextView name = helper.getView(R.id.tv_bookName);
        TextView tv_book_content = helper.getView(R.id.tv_book_content);
        tv_book_content.setText(item.getRemark());
        TextView author = helper.getView(R.id.tv_authorname);
        TextView tv_book_status = helper.getView(R.id.tv_book_status);
        String sauthor = item.getAuthor();
        // The author view is hidden when empty and made visible again otherwise, because a
        // recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(sauthor)) {
            author.setVisibility(View.GONE);
        } else {
            author.setVisibility(View.VISIBLE);
            author.setText(sauthor);
        }
        TextView tvChapterCount = helper.getView(R.id.tv_chapter_count);
        tv_book_status.setText(ArtUIHelper.getBookType(item.getStatus()));
        TextView tvScore = helper.getView(R.id.tv_score);
        // For example, a score of 8.5 displays as 8.5分.
        tvScore.setText(String.format("%s分", item.getScore()));
        // Form 3 shows a count such as 12话 for chapter_count 12; other forms show the ltype text.
        if (3 == item.getForm()) {
            tvChapterCount.setText(String.format(Locale.getDefault(), "%d话", item.getChapter_count()));
        } else {
            tvChapterCount.setText(item.getLtype());
        }

        ImageView bookImg = helper.getView(R.id.iv_bookImg);
        name.setText(item.getName());
        // The domain prefix for the book's form is joined directly to the image path, with no
        // separator added.
        String url = String.format("%s%s", ArtAppUtils.getResDominVersion(item.getForm()), item.getImage());
        mImageLoader.loadImage(mContext, ImageConfigImpl.builder()
                .imageRadius(8)
                .url(url)
                .form(item.getForm())
                .imageView(bookImg)
                .build());
        // The listener is set again on every bind, so a recycled row's tap always uses the item
        // currently bound to it.
        helper.itemView.setOnClickListener((v) -> {
            if (mContext instanceof MkBookDetailActivity) {
                ((MkBookDetailActivity) mContext).finish();
            }
            SwitchActivityManager.startBookDetailActivity(mContext, item.getBook_id(), item.getForm());
        });
    }

}
