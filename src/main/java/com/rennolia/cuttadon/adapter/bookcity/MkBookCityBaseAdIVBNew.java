/*
 * Renders an ad item in the book-city list. The constructor records the screen width in dp, and
 * onCreateViewHolder inflates the item layout. onBindViewHolder centres the AdFrameLayout with
 * side margins derived from the ad width, then asks it to load the ad from the params.
 */
package com.rennolia.cuttadon.adapter.bookcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.yyxk.xlog.KLog;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     desc   :bookcity adview
 * </pre>
 */
public class MkBookCityBaseAdIVBNew extends ItemViewBinder<NormalAdParams, MkBookCityBaseAdIVBNew.ViewHolder> {
    /**
     * Screen width in dp, truncated to an int and read once in the constructor.
     */
    private int screenWidth;

    public MkBookCityBaseAdIVBNew(Context context) {
        screenWidth = (int) ConvertUtils.getScreenWidthDp(context);
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.book_city_item_adview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NormalAdParams params) {
        int adWidth = params.getAdWidth();
        if (adWidth > 0) {
            // Centring margin in dp. For example, a 360 dp screen and a 300 dp ad give (360 - 300)
            // / 2 = 30 dp per side, which is then converted to pixels for setMarginsPx.
            int margin = (screenWidth - adWidth) / 2;
            margin = ConvertUtils.dp2px(margin);
            KLog.e("setMarginsPx:" + margin);
            ArtUIHelper.setMarginsPx(holder.adFrameLayout, margin, 0, margin, 0);
        } else {
            // Holders are recycled, so margins left by an earlier ad with a width are reset to
            // zero when this item has none.
            ArtUIHelper.setMarginsPx(holder.adFrameLayout, 0, 0, 0, 0);
        }
        holder.adFrameLayout.loadAdByParams(params);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_ad)
        AdFrameLayout adFrameLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
