package com.rennolia.cuttadon.api.presenter;

import com.rennolia.cuttadon.api.entity.comment.CommentDetailBean;
import com.rennolia.cuttadon.api.entity.other.MkBookDetail;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

/**
 * A book's page and its comments from the app API.
 */
public class BookPresenter extends AppApiPresenter {

    public BookPresenter(AppComponent appComponent) {
        super(appComponent);
    }

    /**
     * objs {bookId, form}; answers an MkBookDetail.
     */
    public void getBookDetail(Message message) {
        request(message, "/book/detail?book_id=" + message.objs[0] + "&form=" + message.objs[1], MkBookDetail.class);
    }

    /**
     * objs {commentId}; answers a CommentDetailBean.
     */
    public void getCommentDetail(Message message) {
        request(message, "/comment/detail?comment_id=" + message.objs[0], CommentDetailBean.class);
    }
}
