package com.gongwen.marqueen;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the marqueen library's XMarqueeViewAdapter: makes and binds the views an
 * XMarqueeView flips through; notifyDataChanged rebinds them.
 */
public abstract class XMarqueeViewAdapter<T> {

    protected List<T> mDatas;
    private XMarqueeView marqueeView;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getItemCount() {
        return mDatas.size();
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);

    void attach(XMarqueeView view) {
        this.marqueeView = view;
    }

    public void notifyDataChanged() {
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }
}
