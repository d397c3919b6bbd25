package com.rennolia.cuttadon.api.presenter;

import com.rennolia.cuttadon.api.entity.fission5.FissionTipsBean;
import com.rennolia.cuttadon.api.entity.other.LimitCenterListBean;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;

/**
 * The user's own data from the app API.
 */
public class UserPresenter extends AppApiPresenter {

    public UserPresenter(AppComponent appComponent) {
        super(appComponent);
    }

    /**
     * A page of the comments the user posted: objs {pageNo}; answers a LimitCenterListBean.
     */
    public void getCommentListLoadMore(Message message) {
        request(message, "/user/comments?page=" + message.objs[0], LimitCenterListBean.class);
    }

    /**
     * The promotion page's marquee; answers a FissionTipsBean.
     */
    public void getFissionTips(Message message) {
        request(message, "/fission/tips", FissionTipsBean.class);
    }
}
