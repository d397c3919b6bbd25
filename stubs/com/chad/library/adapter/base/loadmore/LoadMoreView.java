/*
 * Shows the footer part that matches the status and animates the loading image only while loading;
 * nothing here sets the status, so it stays STATUS_DEFAULT, unlike the library, which has
 * setLoadMoreStatus.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for the app's customised BaseRecyclerViewAdapterHelper LoadMoreView: the footer's layout
 * and view ids come from the subclass; convert shows the part for the current status and starts or
 * stops the loading image's animation.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewRootId(), mLoadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewRootId(), mLoadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
        ImageView loading = holder.getView(getLoadingViewId());
        if (loading != null) {
            startOrStopImageViewAnim(holder, loading, mLoadMoreStatus == STATUS_LOADING);
        }
    }

    private static void show(BaseViewHolder holder, int id, boolean visible) {
        View view = holder.getView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    public abstract int getLoadEndViewId();

    public abstract int getRootLayoutViewId();

    public abstract int getLoadingViewRootId();

    public abstract int getLoadFailViewRootId();

    protected abstract int getLoadFailViewTextId();

    public abstract int getLoadingViewTextId();

    public abstract int getLoadEndViewTextId();

    protected abstract void startOrStopImageViewAnim(BaseViewHolder holder, ImageView imageView, boolean start);
}
