/*
 * Base ListView adapter: getView inflates the subclass's layout for the row's view type on first
 * use, keeps a ViewHolder in the row's tag, takes it back on reuse, and then calls handleItem. The
 * ViewHolder memoizes findViewById per id, so subclasses can call holder.get(id) on each bind
 * cheaply. setData swaps the list and notifies the ListView.
 */
package com.rennolia.cuttadon.adapter.other;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over mData: the subclass names the row layout per view type and binds a row
 * in handleItem through a holder that caches the row's views; nothing flings it, so isScrolling is
 * false.
 */
public abstract class MkListViewBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public MkListViewBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void handleItem(int viewType, int position, T item, ViewHolder holder, boolean isScrolling);

    public void setData(List<T> data) {
        // A null list becomes an empty one so getCount and getItem never hit null; a non-null list
        // is kept as given, not copied.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder in the tag, so no inflation or new
            // holder is needed.
            holder = (ViewHolder) convertView.getTag();
        }
        handleItem(viewType, position, getItem(position), holder, false);
        return convertView;
    }

    /**
     * A row's views, looked up once by id.
     */
    public static class ViewHolder {

        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View view = views.get(id);
            // A cached null is not told apart from a miss, so an id absent from the row is looked
            // up again on each call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
