/*
 * Shows a titled book-store section around a RecyclerView whose layout manager and adapter come
 * from the caller. initView only inflates and finds views; setData configures the list, the title
 * row and one right-side action, then attaches the root view, so nothing shows until setData runs.
 * The right action is either a spinning "change" button or a "more" text, and both pass style,
 * type id and title to the OnChangeListener. setGridDividerItemDecoration must be called before
 * setData for the decoration to be applied.
 */
package com.rennolia.cuttadon.view.otherview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.MkAnimationUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 书城列表类型为card grid时的自定义view
 *
 */
public class BookStoreCardGridView extends FrameLayout {

    Context mContext;
    RecyclerView recyclerView;
    RecyclerView.ItemDecoration gridDividerItemDecoration;
    TextView tv_more;
    TextView tv_title;
    LinearLayout ll_title;
    View rootView;
    LinearLayout ll_change;
    ImageView img_change;

    OnChangeListener listener;

    public interface OnChangeListener {
        /**
         * The view argument is img_change for the change button and null for the more text.
         */
        void onRightViewClickListener(int style, int type_id, View view, String type_title);

    }

    public BookStoreCardGridView(Context context) {
        super(context);
        initView(context);
    }

    public BookStoreCardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.book_store_card_grid, null);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so this list does not dispatch nested scroll events to its
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        tv_more = rootView.findViewById(R.id.tv_more);
        tv_title = rootView.findViewById(R.id.tv_title);
        ll_title = rootView.findViewById(R.id.ll_title);
        ll_change = rootView.findViewById(R.id.ll_change);
        img_change = rootView.findViewById(R.id.img_change);

    }

    public void setData(RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter, String title, final int style, final int type_id, boolean changeData, boolean showRightTextview) {
        if (recyclerView == null || adapter == null || layoutManager == null)
            return;
        // Only the first layout manager is kept; later calls ignore theirs, while the adapter is
        // replaced on every call.
        if (recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, refreshed items appear without change animations.
        recyclerView.setItemAnimator(null);
        // Removing the decoration before adding it keeps repeated setData calls from stacking it.
        if (gridDividerItemDecoration != null) {
            recyclerView.removeItemDecoration(gridDividerItemDecoration);
            recyclerView.addItemDecoration(gridDividerItemDecoration);
        }
        if (TextUtils.isEmpty(title)) {
            ll_title.setVisibility(GONE);
        } else {
            ll_title.setVisibility(VISIBLE);
            tv_title.setText(title);
        }
        // When changeData is true, the change button wins and the more text is hidden.
        if (changeData) {
            ll_change.setVisibility(VISIBLE);
            tv_more.setVisibility(GONE);
            ll_change.setOnClickListener(v -> {
                if (listener != null) {
                    // The rotation plays only when a listener exists, and it plays before the
                    // listener is called.
                    Animation animation = MkAnimationUtils.changeAnimation(mContext);
                    img_change.startAnimation(animation);
                    listener.onRightViewClickListener(style, type_id, img_change, title);
                }
            });
        } else {
            ll_change.setVisibility(GONE);
            // The more text needs a positive style and showRightTextview; if these fail, this
            // branch leaves tv_more's visibility as it was.
            if (style > 0 && showRightTextview) {
                tv_more.setVisibility(VISIBLE);
                tv_more.setText(ArtUIHelper.getStringFromRes(R.string.scan_more));
                tv_more.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onRightViewClickListener(style, type_id, null, title);
                });
            }
        }

        // Removing first lets setData run again without adding rootView twice, which addView would
        // reject because the view would still have a parent.
        removeAllViews();
        addView(rootView);
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setGridDividerItemDecoration(RecyclerView.ItemDecoration gridDividerItemDecoration) {
        this.gridDividerItemDecoration = gridDividerItemDecoration;
    }

}
