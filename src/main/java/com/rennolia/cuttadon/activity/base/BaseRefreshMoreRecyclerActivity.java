/*
 * Base for title-bar screens whose content is a pull-to-refresh list with an empty view.
 * BaseTitleBarActivity inflates the layout named by initView and then calls initData, which finds
 * the list, the empty view and the refresh layout and wires each pull to loadData. Subclasses set
 * mAdapter and load data; the helpers below switch the views.
 */
package com.rennolia.cuttadon.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennolia.cuttadon.R;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.MkUtils;

/**
 * A title-bar screen holding a pull-to-refresh list and an empty view; a pull asks loadData again.
 */
public abstract class BaseRefreshMoreRecyclerActivity<P extends IPresenter> extends BaseTitleBarActivity<P> {

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter mAdapter;
    protected ImageLoader mImageLoader;
    protected SwipeRefreshLayout refreshLayout;
    protected View emptyView;

    @Override
    public int initView(Bundle savedInstanceState) {
        // BaseTitleBarActivity inflates this into its content area before initData runs, so the
        // views found there exist by then.
        return R.layout.base_refresh_recycler;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mImageLoader = MkUtils.obtainAppComponentFromContext(this).imageLoader();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Each pull calls loadData; the subclass ends the spinner through setRefresh(false).
        refreshLayout.setOnRefreshListener(this::loadData);
    }

    public abstract void loadData();

    /**
     * Whether the screen shows an ad of its own above the list.
     */
    protected abstract boolean particularAd();

    /**
     * Hides the list in favour of the empty view; nothing in this class shows the list again.
     */
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void setRefresh(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void setEnableRefresh(boolean enable) {
        refreshLayout.setEnabled(enable);
    }
}
