/*
 * Shows a list of comment entries fetched through UserPresenter when the fragment first becomes
 * visible, unless setData passed type 1, which shows the empty view instead. The presenter replies
 * through handleMessage, which tags each item, builds a multi-type adapter and registers this
 * fragment for child clicks. A click on the comment area opens a detail screen by comment id, and
 * a click on the book opens the book detail screen. setData must run before onFirstVisible,
 * because type otherwise stays 0 and the request is made.
 */
package com.rennolia.cuttadon.fragment.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.setting.MkCommentDetailActivity;
import com.rennolia.cuttadon.adapter.multiadapter.MkMsgMuiltQa;
import com.rennolia.cuttadon.api.entity.other.CentertCommentBean;
import com.rennolia.cuttadon.api.entity.other.LimitCenterListBean;
import com.rennolia.cuttadon.api.presenter.UserPresenter;
import com.rennolia.cuttadon.fragment.base.BaseRefreshMoreRecyclerFragment;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.SwitchActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/**
 * <p><b>描述</b>：我发布的评论列表</p>
 *
 */

public class MkCommentNoticeFragment extends BaseRefreshMoreRecyclerFragment<UserPresenter> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Holds the last successful result, and onItemChildClick indexes it by adapter position, so it
     * must match the adapter's data.
     */
    private List<CentertCommentBean> lists;
    private int type;

    @Override
    public void loadData() {

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if (type == 1) {//屏蔽
            showEmpty();
        } else {
            // The base class's pageNo is the only argument, and the reply arrives in
            // handleMessage.
            mPresenter.getCommentListLoadMore(Message.obtain(this, new Object[]{pageNo}));
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Stops the refresh indicator for every reply, including ones other than WHAT_SUCCESS.
        setRefresh(false);
        switch (message.what) {
            case UserPresenter.WHAT_SUCCESS://我的评论列表
                LimitCenterListBean bean = (LimitCenterListBean) message.obj;
                if (bean != null && !ArtAppUtils.isEmpty(bean.getLists())) {
                    lists = bean.getLists();
                    for (CentertCommentBean comment : lists) {
                        // The multi-type adapter uses this type to choose the row layout.
                        comment.setItemType(MkMsgMuiltQa.TYPE_MY_COMMENT);
                    }
                    // A new adapter is built on each success instead of updating the old one, and
                    // pull-to-refresh is then turned off.
                    mAdapter = new MkMsgMuiltQa(lists, mImageLoader);
                    recyclerView.setAdapter(mAdapter);
                    setRefresh(false);
                    setEnableRefresh(false);
                    mAdapter.setOnItemChildClickListener(this);
                } else {
                    // A null result or an empty list both end here.
                    showEmpty();
                }
                break;
        }
    }

    @Override
    public void setData(Object o) {
        // The cast unboxes, so o must be a non-null Integer or this throws.
        type = (int) o;
    }

    @Override
    public UserPresenter obtainPresenter() {
        return new UserPresenter(MkUtils.obtainAppComponentFromContext(mContext));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Skips clicks that come before any data has loaded or after the fragment has lost its
        // context.
        if (ArtAppUtils.isEmpty(lists) || mContext == null) {
            return;
        }
        CentertCommentBean bean = lists.get(position);
        if (bean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_have_comment:
            case R.id.tv_my_comment:
                gotoCommentDetailActivity(bean);
                break;
            case R.id.tv_book:
                SwitchActivityManager.startBookDetailActivity(mContext, bean.getBook_id(), bean.getForm());
                break;
        }
    }

    private void gotoCommentDetailActivity(CentertCommentBean bean){
        Bundle bundle = new Bundle();
        // The detail screen receives only the comment id, under the key "comment_id".
        bundle.putInt("comment_id",bean.getComment_id());
        startActivity(new Intent(mContext, MkCommentDetailActivity.class).putExtras(bundle));
    }
}
