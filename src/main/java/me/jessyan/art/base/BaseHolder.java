/*
 * Each row registers its holder as its own click listener in the constructor. A tap forwards the
 * clicked view and the holder's current adapter position to the listener DefaultAdapter installs,
 * and does nothing when none is set. Subclasses fill the row in setData.
 */
package me.jessyan.art.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A DefaultAdapter row: binds one item in setData; a tap on the row goes to the adapter.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected OnViewClickListener mOnViewClickListener;

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract void setData(T data, int position);

    @Override
    public void onClick(View view) {
        if (mOnViewClickListener != null) {
            // The position is read at tap time and can be RecyclerView.NO_POSITION while the row
            // is being removed; DefaultAdapter filters that value out.
            mOnViewClickListener.onViewClick(view, getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
