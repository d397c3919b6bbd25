/*
 * Shows PhraseBean entries with a favorite toggle whose icon and label color follow isCollected.
 * Submitted lists are diffed by content id and then by equals. If equals takes the collected flag
 * into account, flipping that flag in a new list rebinds just that row. Taps on the row and on the
 * favorite, copy and share buttons each pass the bound phrase to one of four listeners given at
 * construction, and a null listener makes that target a no-op. The adapter never changes the
 * collected flag itself; a new state appears only after a list holding the updated bean is
 * submitted.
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
 * 语句RecyclerView适配器
 */
public class PhraseAdapter extends ListAdapter<PhraseBean, PhraseAdapter.PhraseViewHolder> {

    /**
     * These are four separate callbacks, and any of them may be null.
     */
    private final OnItemClickListener onItemClickListener;
    private final OnCollectClickListener onCollectClickListener;
    private final OnCopyClickListener onCopyClickListener;
    private final OnShareClickListener onShareClickListener;

    public interface OnItemClickListener {
        void onItemClick(PhraseBean phrase);
    }

    public interface OnCollectClickListener {
        void onCollectClick(PhraseBean phrase);
    }

    public interface OnCopyClickListener {
        void onCopyClick(PhraseBean phrase);
    }

    public interface OnShareClickListener {
        void onShareClick(PhraseBean phrase);
    }

    public PhraseAdapter(OnItemClickListener onItemClickListener,
                        OnCollectClickListener onCollectClickListener,
                        OnCopyClickListener onCopyClickListener,
                        OnShareClickListener onShareClickListener) {
        super(new PhraseDiffCallback());
        this.onItemClickListener = onItemClickListener;
        this.onCollectClickListener = onCollectClickListener;
        this.onCopyClickListener = onCopyClickListener;
        this.onShareClickListener = onShareClickListener;
    }

    @NonNull
    @Override
    public PhraseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is ignored because the adapter has a single
        // kind of row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_phrase, parent, false);
        return new PhraseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhraseViewHolder holder, int position) {
        PhraseBean phrase = getItem(position);
        holder.bind(phrase);
    }

    private static class PhraseDiffCallback extends DiffUtil.ItemCallback<PhraseBean> {
        @Override
        public boolean areItemsTheSame(@NonNull PhraseBean oldItem, @NonNull PhraseBean newItem) {
            // A phrase with the same contentid in the old and new lists is treated as one row even
            // if its collected flag differs. areContentsTheSame then decides whether the row is
            // bound again.
            return oldItem.getContentid() == newItem.getContentid();
        }

        @Override
        public boolean areContentsTheSame(@NonNull PhraseBean oldItem, @NonNull PhraseBean newItem) {
            return oldItem.equals(newItem);
        }
    }

    public class PhraseViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;
        private final TextView authorText;
        private final TextView categoryText;
        private final View favoriteButton;
        private final ImageView favoriteIcon;
        private final TextView favoriteText;
        private final View copyButton;
        private final View shareButton;

        public PhraseViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.contentText);
            authorText = itemView.findViewById(R.id.authorText);
            categoryText = itemView.findViewById(R.id.categoryText);
            favoriteButton = itemView.findViewById(R.id.favoriteButton);
            favoriteIcon = itemView.findViewById(R.id.favoriteIcon);
            favoriteText = itemView.findViewById(R.id.favoriteText);
            copyButton = itemView.findViewById(R.id.copyButton);
            shareButton = itemView.findViewById(R.id.shareButton);
        }

        /**
         * Every visual property touched here is set for both states, because a recycled holder
         * keeps whatever the previous item left on it.
         */
        public void bind(PhraseBean phrase) {
            contentText.setText(phrase.getContent());
            authorText.setText("—— " + phrase.getAuthorName());
            categoryText.setText(phrase.getTagName());

            // 设置收藏状态
            favoriteIcon.setImageResource(
                phrase.isCollected() ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite_border
            );

            // Both branches are needed. Row A is collected, so its icon gets the primary tint.
            // When its holder is recycled for an uncollected row B, the else branch clears that
            // tint and sets gray text; without clearColorFilter, row B would keep A's tint.
            if (phrase.isCollected()) {
                favoriteIcon.setColorFilter(
                    ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)
                );
                favoriteText.setTextColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)
                );
            } else {
                favoriteIcon.clearColorFilter();
                favoriteText.setTextColor(
                    ContextCompat.getColor(itemView.getContext(), android.R.color.darker_gray)
                );
            }

            // Both the whole row and the favorite button get handlers. A tap on the button goes to
            // the button's handler, because Android sends the touch to the innermost clickable
            // view.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(phrase);
                }
            });

            // The phrase is passed as it was bound, so the listener sees its collected state from
            // before the toggle. The listener has to produce the updated list.
            favoriteButton.setOnClickListener(v -> {
                if (onCollectClickListener != null) {
                    onCollectClickListener.onCollectClick(phrase);
                }
            });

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
