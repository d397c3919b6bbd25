/*
 * Shows a list of ChickenSoupBean items in a RecyclerView and diffs each submitted list by id and
 * then by equals, so only rows that changed are bound again. A row view is inflated once per view
 * holder, and its child views are looked up once in the holder constructor. For each item, bind
 * fills in the title, content and type text and wires the row, copy and share clicks to the three
 * listeners passed in at construction. Any listener may be null, and a click with no listener does
 * nothing.
 */
package com.raldatro.quote.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.ChickenSoupBean;

/**
 * 鸡汤RecyclerView适配器
 */
public class ChickenSoupAdapter extends ListAdapter<ChickenSoupBean, ChickenSoupAdapter.ChickenSoupViewHolder> {

    /**
     * These listeners are fixed for the adapter's whole life. The inner view holder reads them
     * when a click happens, so a null listener is checked at that moment and not here.
     */
    private final OnItemClickListener onItemClickListener;
    private final OnCopyClickListener onCopyClickListener;
    private final OnShareClickListener onShareClickListener;

    public interface OnItemClickListener {
        void onItemClick(ChickenSoupBean chickenSoup);
    }

    public interface OnCopyClickListener {
        void onCopyClick(ChickenSoupBean chickenSoup);
    }

    public interface OnShareClickListener {
        void onShareClick(ChickenSoupBean chickenSoup);
    }

    public ChickenSoupAdapter(OnItemClickListener onItemClickListener,
                              OnCopyClickListener onCopyClickListener,
                              OnShareClickListener onShareClickListener) {
        // The diff callback lets submitList work out inserts, moves and changes by itself, so the
        // whole list does not have to be redrawn.
        super(new ChickenSoupDiffCallback());
        this.onItemClickListener = onItemClickListener;
        this.onCopyClickListener = onCopyClickListener;
        this.onShareClickListener = onShareClickListener;
    }

    @NonNull
    @Override
    public ChickenSoupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row its layout params from
        // the RecyclerView but leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chicken_soup, parent, false);
        return new ChickenSoupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChickenSoupViewHolder holder, int position) {
        ChickenSoupBean chickenSoup = getItem(position);
        holder.bind(chickenSoup);
    }

    private static class ChickenSoupDiffCallback extends DiffUtil.ItemCallback<ChickenSoupBean> {
        @Override
        public boolean areItemsTheSame(@NonNull ChickenSoupBean oldItem, @NonNull ChickenSoupBean newItem) {
            // Matching by id tells DiffUtil that a row is the same entry even if its text changed.
            // It then animates a change instead of a remove followed by an insert.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChickenSoupBean oldItem, @NonNull ChickenSoupBean newItem) {
            return oldItem.equals(newItem);
        }
    }

    /**
     * The holder is non-static so that its click lambdas can reach the adapter's listener fields.
     */
    public class ChickenSoupViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView contentText;
        private final TextView typeText;
        private final View copyButton;
        private final View shareButton;

        public ChickenSoupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            contentText = itemView.findViewById(R.id.contentText);
            typeText = itemView.findViewById(R.id.typeText);
            copyButton = itemView.findViewById(R.id.copyButton);
            shareButton = itemView.findViewById(R.id.shareButton);
        }

        public void bind(ChickenSoupBean chickenSoup) {
            titleText.setText(chickenSoup.getTitle());
            contentText.setText(chickenSoup.getContent());
            typeText.setText(chickenSoup.getType());

            // Listeners are set again on every bind because holders are recycled. Each new lambda
            // captures the item now shown and replaces the one set for the previous item.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(chickenSoup);
                }
            });

            copyButton.setOnClickListener(v -> {
                if (onCopyClickListener != null) {
                    onCopyClickListener.onCopyClick(chickenSoup);
                }
            });

            shareButton.setOnClickListener(v -> {
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClick(chickenSoup);
                }
            });
        }
    }
}
