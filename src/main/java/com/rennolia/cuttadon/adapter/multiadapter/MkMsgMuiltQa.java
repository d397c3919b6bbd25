package com.rennolia.cuttadon.adapter.multiadapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.CentertCommentBean;

import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;

/**
 * The user's messages; type 2 is a comment the user posted: its text and time, and the book it is
 * on. The comment and the book are child clicks.
 */
public class MkMsgMuiltQa extends BaseMultiItemQuickAdapter<CentertCommentBean, BaseViewHolder> {

    public static final int TYPE_MY_COMMENT = 2;

    public MkMsgMuiltQa(List<CentertCommentBean> data, ImageLoader imageLoader) {
        super(data);
        addItemType(TYPE_MY_COMMENT, R.layout.item_my_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CentertCommentBean item) {
        if (helper.getItemViewType() == TYPE_MY_COMMENT) {
            ((TextView) helper.getView(R.id.tv_my_comment)).setText(item.getContent());
            ((TextView) helper.getView(R.id.tv_comment_time)).setText(item.getCreated_at());
            ((TextView) helper.getView(R.id.tv_book)).setText(String.format("《%s》", item.getBook_name()));
            helper.addOnClickListener(R.id.ll_have_comment, R.id.tv_my_comment, R.id.tv_book);
        }
    }
}
