/*
 * Gives subclasses a ready list screen. onCreateView inflates the shared layout and wires a linear
 * RecyclerView, the empty view and a swipe refresh that sets pageNo back to 1 before calling
 * loadData; it then asks obtainPresenter for the presenter. onResume fires onFirstVisible only
 * once per fragment instance, and onDestroy passes destruction on to the presenter.
 */
package com.rennolia.cuttadon.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennolia.cuttadon.R;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.MkUtils;

/**
 * A fragment holding a pull-to-refresh list and an empty view; onFirstVisible runs once, the first
 * time the fragment is resumed, and a pull asks loadData again.
 */
public abstract class BaseRefreshMoreRecyclerFragment<P extends IPresenter> extends Fragment implements IView {

    protected P mPresenter;
    protected Context mContext;
    protected RecyclerView recyclerView;
    /**
     * Not created or attached here; subclasses supply the adapter and set it on recyclerView.
     */
    protected BaseQuickAdapter mAdapter;
    protected ImageLoader mImageLoader;
    protected SwipeRefreshLayout refreshLayout;
    protected View emptyView;
    /**
     * The page number loadData is meant to request; it starts at 1, and a pull-to-refresh sets it
     * back to 1.
     */
    protected int pageNo = 1;
    /**
     * Kept per instance and not saved in state, so a recreated fragment runs onFirstVisible again.
     */
    private boolean visibleOnce;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_refresh_recycler, container, false);
        // Relies on mContext from onAttach, which runs before onCreateView.
        mImageLoader = MkUtils.obtainAppComponentFromContext(mContext).imageLoader();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> {
            // Set back before loadData so that a refresh fetches page 1 rather than the next page.
            pageNo = 1;
            loadData();
        });
        // Made after the views are found, so obtainPresenter may use them; it runs on every
        // onCreateView.
        mPresenter = obtainPresenter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!visibleOnce) {
            visibleOnce = true;
            onFirstVisible();
        }
    }

    protected void onFirstVisible() {
    }

    public abstract void loadData();

    public abstract P obtainPresenter();

    /**
     * Data the host hands the fragment before it shows.
     */
    public void setData(Object data) {
    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }

    /**
     * Only hides the list; nothing here shows it again, so a subclass that later gets data must
     * bring back recyclerView and hide emptyView itself.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView never ran, hence the check.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
