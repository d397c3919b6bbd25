/*
 * Binds recharge packages into square tiles showing name, remark, price, a recommend badge, and a
 * selected check with a matching border. Each bind derives the tile size from the screen width and
 * the total item count. Up to three tiles split the screen width between them, and larger sets get
 * a fixed, wider tile.
 */
package com.rennolia.cuttadon.adapter.cz;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.cz.CzPayDataBean;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CzPaydataAdapter extends BaseQuickAdapter<CzPayDataBean, BaseViewHolder> {

    /**
     * Read once, when the adapter is created.
     */
    private int screenWidth = ConvertUtils.getScreenWidth(MkApplication.getAppContext());
    private int rightMargin = ConvertUtils.dp2px(10);
    /**
     * A pixel value used as the top and bottom margin of each tile's root layout.
     */
    private int bitmapHeight = 19;

    public CzPaydataAdapter(List<CzPayDataBean> data){
        super(R.layout.cz_package_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CzPayDataBean item) {
        RelativeLayout rl_root = helper.getView(R.id.rl_cz_root);
        ArtUIHelper.setMarginsPx(rl_root, 0, bitmapHeight, 0, bitmapHeight);

        int itemCount = getData().size();
        int itemW;
        // Example with screenWidth 1080 and rightMargin 30: three items give (1080 - 4*30) / 3 =
        // 320, and two items give (1080 - 90) / 2 = 495.
        if(itemCount <= 3){
            itemW = (screenWidth - (itemCount+1) * rightMargin) / itemCount;
        }else{
            // With more than three items, each tile is a third of the screen plus one margin, for
            // example 1080/3 + 30 = 390, so four or more tiles together exceed the screen width.
            itemW = (screenWidth / 3) + rightMargin;
        }
        // Height equals width, so each tile is square; the right margin separates neighbouring
        // tiles.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemW ,itemW);
        params.rightMargin = rightMargin;
        helper.itemView.setLayoutParams(params);

        TextView tv_month = helper. getView(R.id.tv_month);
        tv_month.setText(item.getName());

        TextView tv_remark = helper. getView(R.id.tv_remark);
        tv_remark.setText(item.getRemark());

        TextView tv_money = helper. getView(R.id.tv_money);
        // The amount is prefixed with ￥, so 30 displays as ￥30.
        tv_money.setText(String.format("￥%s", item.getMoney()));

        ImageView iv_recommend = helper.getView(R.id.iv_recommend);    //0:非推荐,1:推荐
        // Any value above 0 shows the badge.
        if(item.getRecommend() > 0){
            iv_recommend.setVisibility(View.VISIBLE);
        }
        else{
            iv_recommend.setVisibility(View.GONE);
        }

        ImageView iv_selected = helper.getView(R.id.iv_selected);
        // Both branches set visibility and background, so a recycled tile does not keep the
        // previous item's selection state.
        if(item.isSelected()){
            iv_selected.setVisibility(View.VISIBLE);
            rl_root.setBackgroundResource(R.drawable.border_checked);
        }
        else{
            iv_selected.setVisibility(View.GONE);
            rl_root.setBackgroundResource(R.drawable.border_unchecked);
        }
    }

}
