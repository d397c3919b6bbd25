/*
 * Lists the PhraseBean entries the user has collected, showing content, author and tag text and a
 * remove icon that is always tinted with the primary color. Lists given to submitList are diffed
 * by content id and then by equals, so only rows that changed are bound again. Each row's remove,
 * copy and share buttons pass the bound phrase to the matching listener given at construction, and
 * a null listener turns that button into a no-op. No click handler is set on the whole item view
 * here.
 */
package com.raldatro.quote.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.raldatro.quote.model.PhraseBean;

/**
 * 收藏语句RecyclerView适配器
 */
public class CollectedPhraseAdapter extends ListAdapter<PhraseBean, CollectedPhraseAdapter.CollectedPhraseViewHolder> {

    /**
     * These are the remove, copy and share callbacks. Each may be null and is checked when its
     * button is clicked.
     */
    private final OnRemoveClickListener onRemoveClickListener;
    private final OnCopyClickListener onCopyClickListener;
    private final OnShareClickListener onShareClickListener;

    public interface OnRemoveClickListener {
        void onRemoveClick(PhraseBean phrase);
    }

    public interface OnCopyClickListener {
        void onCopyClick(PhraseBean phrase);
    }

    public interface OnShareClickListener {
        void onShareClick(PhraseBean phrase);
    }

    public CollectedPhraseAdapter(OnRemoveClickListener onRemoveClickListener,
                                 OnCopyClickListener onCopyClickListener,
                                 OnShareClickListener onShareClickListener) {
        super(new CollectedPhraseDiffCallback());
        this.onRemoveClickListener = onRemoveClickListener;
        this.onCopyClickListener = onCopyClickListener;
        this.onShareClickListener = onShareClickListener;
    }

    @NonNull
    @Override
    public CollectedPhraseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collected_phrase, parent, false);
        return new CollectedPhraseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectedPhraseViewHolder holder, int position) {
        PhraseBean phrase = getItem(position);
        holder.bind(phrase);
    }

    private static class CollectedPhraseDiffCallback extends DiffUtil.ItemCallback<PhraseBean> {
        @Override
        public boolean areItemsTheSame(@NonNull PhraseBean oldItem, @NonNull PhraseBean newItem) {
            // contentid is the identity key, so a phrase whose text or tag changes keeps its row
            // and is bound again in place.
            return oldItem.getContentid() == newItem.getContentid();
        }

        @Override
        public boolean areContentsTheSame(@NonNull PhraseBean oldItem, @NonNull PhraseBean newItem) {
            return oldItem.equals(newItem);
        }
    }

    public class CollectedPhraseViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;
        private final TextView authorText;
        private final TextView categoryText;
        private final View removeButton;
        /**
         * The icon is held apart from removeButton because the tint goes on this image while the
         * click goes on the button view.
         */
        private final ImageView removeIcon;
        private final View copyButton;
        private final View shareButton;

        public CollectedPhraseViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.contentText);
            authorText = itemView.findViewById(R.id.authorText);
            categoryText = itemView.findViewById(R.id.categoryText);
            removeButton = itemView.findViewById(R.id.removeButton);
            removeIcon = itemView.findViewById(R.id.removeIcon);
            copyButton = itemView.findViewById(R.id.copyButton);
            shareButton = itemView.findViewById(R.id.shareButton);
        }

        public void bind(PhraseBean phrase) {
            contentText.setText(phrase.getContent());
            // If the author name is null, string concatenation shows the literal word null after
            // the dash.
            authorText.setText("—— " + phrase.getAuthorName());
            categoryText.setText(phrase.getTagName());

            // 设置收藏图标为已收藏状态
            removeIcon.setColorFilter(
                ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)
            );

            // The tint above is applied on every bind with no branch, so every row looks
            // collected. The adapter never removes anything itself: a row disappears only after
            // the listener leads to a new list being submitted without it.
            removeButton.setOnClickListener(v -> {
                if (onRemoveClickListener != null) {
                    onRemoveClickListener.onRemoveClick(phrase);
                }
            });

            // Each lambda captures the phrase from this bind, so a recycled holder does not report
            // the item it showed before.
            copyButton.setOnClickListener(v -> {
                if (onCopyClickListener != null) {
                    onCopyClickListener.onCopyClick(phrase);
                }
            });

            shareButton.setOnClickListener(v -> {
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClick(phrase);
                }
            });
        }
    }
}
