/*
 * Supplies the layout and view ids for the adapter library's load-more footer. It also adjusts
 * that footer's layout each time the loading animation is started or stopped. In pager mode the
 * texts turn white, the loading block is pushed down by a fraction of the screen height, and the
 * failure text is stretched to full screen height. Otherwise the failure block gets a fixed 200dp
 * height.
 */
package com.rennolia.cuttadon.view.comic;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public final class ComicLoadmoreView extends LoadMoreView {

    /**
     * Set once at construction; it selects which layout adjustment startOrStopImageViewAnim
     * applies on every start or stop.
     */
    private boolean modelPager;
    public ComicLoadmoreView(boolean modelPager){
        this.modelPager = modelPager;
    }
    @Override
    public int getLayoutId() {
        return R.layout.comic_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int getRootLayoutViewId() {
        return R.id.load_more_loading_root;
    }

    @Override
    public int getLoadingViewRootId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewRootId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadFailViewTextId() {
        return R.id.load_more_load_fail_view_text;
    }

    @Override
    public int getLoadingViewTextId() {
        return R.id.load_more_loading_textview;
    }

    @Override
    public int getLoadEndViewTextId() {
        return R.id.load_more_load_end_view_text;
    }

    @Override
    protected void startOrStopImageViewAnim(BaseViewHolder holder, ImageView imageView, boolean start) {
        int screenHeight = ConvertUtils.getScreenHeight(imageView.getContext());
        if(modelPager){
            // Example: a 1920px screen gives 1920 / 2.6 = 738.46, truncated to a 738px top margin.
            int top = (int) (screenHeight / 2.6F);

            // The casts here require the loading root to be a LinearLayout whose parent is a
            // FrameLayout, otherwise a ClassCastException is thrown.
            LinearLayout linearLayout = (LinearLayout) holder.getView(getLoadingViewRootId());
            View view = holder.getView(getLoadingViewTextId());
            if(view instanceof TextView){
                ((TextView) view).setTextColor(0xffffffff);
            }
            ((FrameLayout.LayoutParams)linearLayout.getLayoutParams()).topMargin = top;

            view = holder.getView(getLoadFailViewTextId());
            if(view instanceof TextView){
                ((TextView) view).setTextColor(0xffffffff);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The failure text becomes as tall as the screen and starts half a screen down.
                layoutParams.height = screenHeight;
                layoutParams.topMargin = screenHeight / 2;
            }
        } else {
            FrameLayout frameLayout = (FrameLayout) holder.getView(getLoadFailViewRootId());
            // The 200dp value is converted to pixels for the current screen density.
            frameLayout.getLayoutParams().height = ConvertUtils.dp2px(200);
        }
        // Both branches cast the drawable, so the image view must hold an AnimationDrawable.
        if (start) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
    }
}
