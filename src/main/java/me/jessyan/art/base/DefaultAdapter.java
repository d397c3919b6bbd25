/*
 * Adapts a list to RecyclerView rows. onCreateViewHolder inflates the subclass's layout for the
 * view type, asks the subclass for a holder and wires the holder's tap back to this adapter.
 * onBindViewHolder hands the item at each position to the holder's setData.
 */
package me.jessyan.art.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: the subclass names the layout and the holder per view type;
 * a tap on a row reports the view, view type, item and position.
 */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    protected List<T> mInfos;
    protected OnRecyclerViewItemClickListener<T> mOnItemClickListener;

    public DefaultAdapter(List<T> infos) {
        this.mInfos = infos;
    }

    public abstract BaseHolder<T> getHolder(@NonNull View v, int viewType);

    public abstract int getLayoutId(int viewType);

    @NonNull
    @Override
    public BaseHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row that parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseHolder<T> holder = getHolder(view, viewType);
        // The lambda captures the viewType of creation and reads mOnItemClickListener only at tap
        // time, so a listener set after the holders exist still receives taps.
        holder.setOnItemClickListener((v, position) -> {
            // This skips taps with no listener, taps on rows that no longer have a position, and
            // taps on an empty list.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && mInfos.size() > 0) {
                mOnItemClickListener.onItemClick(v, viewType, mInfos.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<T> holder, int position) {
        holder.setData(mInfos.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return mInfos == null ? 0 : mInfos.size();
    }

    public T getItem(int position) {
        return mInfos == null ? null : mInfos.get(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(@NonNull View view, int viewType, @NonNull T data, int position);
    }
}
