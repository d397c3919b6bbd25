/*
 * Shows one comment and its replies. initData wires the reply taps and requests the comment from
 * the BookPresenter by the intent's "comment_id" (0 if absent). handleMessage receives the result,
 * keeps it in comment and fills the nick, the text and the reply list. Both reply paths go through
 * showReplyDialog, with a hint that ends in the nick of the person being answered.
 */
package com.rennolia.cuttadon.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.base.BaseTitleBarActivity;
import com.rennolia.cuttadon.api.entity.comment.CommentDetailBean;
import com.rennolia.cuttadon.api.entity.comment.ReplyArrBean;
import com.rennolia.cuttadon.api.presenter.BookPresenter;
import com.rennolia.cuttadon.view.comment.CommentsView;
import com.rennolia.cuttadon.view.comment.MkCommentDialog;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/**
 * A comment (extra "comment_id") with its replies; a tap on a reply, or on the reply bar, opens
 * the comment dialog to answer it.
 */
public class MkCommentDetailActivity extends BaseTitleBarActivity<BookPresenter> {

    private CommentsView commentsView;
    /**
     * Null until the detail arrives, so a tap on the reply bar does nothing before then.
     */
    private CommentDetailBean comment;

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.mk_comment_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commentsView = findViewById(R.id.comments_view);
        // A tap on a reply puts that reply's nick in the hint; the position and pid are not used
        // here.
        commentsView.setOnItemClickListener(new CommentsView.onItemClickListener() {
            @Override
            public void onDeleteCommentClick(ReplyArrBean bean) {
            }

            @Override
            public void onItemClick(int position, ReplyArrBean bean, int pid) {
                showReplyDialog("回复 " + bean.getNick());
            }
        });
        findViewById(R.id.tv_reply).setOnClickListener(v -> {
            if (comment != null) {
                showReplyDialog("回复 " + comment.getNick());
            }
        });
        mPresenter.getCommentDetail(Message.obtain(this, new Object[]{getIntent().getIntExtra("comment_id", 0)}));
    }

    private void showReplyDialog(String hint) {
        // setHintText returns the dialog, so the variable holds the same instance that the
        // listener below dismisses.
        MkCommentDialog dialog = new MkCommentDialog(this).setHintText(hint);
        // The listener's only action is to dismiss the dialog.
        dialog.setListener(content -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Failed results, and answers that arrive while the screen is finishing, are ignored.
        if (message.what != BookPresenter.WHAT_SUCCESS || isFinishing()) {
            return;
        }
        comment = (CommentDetailBean) message.obj;
        ((TextView) findViewById(R.id.tv_comment_nick)).setText(comment.getNick());
        ((TextView) findViewById(R.id.tv_comment_content)).setText(comment.getContent());
        // The reply list is set first, and then the view is told to redraw from it.
        commentsView.setList(comment.getReply_arr());
        commentsView.notifyDataSetChanged();
    }

    @Override
    public BookPresenter obtainPresenter() {
        return new BookPresenter(MkUtils.obtainAppComponentFromContext(this));
    }

    @Override
    protected String getContentTitle() {
        // Fixed title text for the title bar.
        return "评论详情";
    }
}
