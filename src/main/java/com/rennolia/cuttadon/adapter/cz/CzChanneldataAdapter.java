/*
 * Binds payment channels into list rows showing the name, a checkbox mirroring the item's selected
 * flag, and an icon. The icon is matched first from substrings of pay_img. When pay_img is empty,
 * it is matched from the channel name instead. Anything unmatched gets the pay_yl drawable.
 */
package com.rennolia.cuttadon.adapter.cz;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.cz.CzChannelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CzChanneldataAdapter extends BaseQuickAdapter<CzChannelBean, BaseViewHolder> {

    public CzChanneldataAdapter(List<CzChannelBean> data){
        super(R.layout.cz_channel_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CzChannelBean item) {
        TextView tv_channel_name = helper.getView(R.id.tv_channel_name);
        String pay_name = item.getPay_name();
        tv_channel_name.setText(pay_name);
        CheckBox cb_check = helper. getView(R.id.channel_check);
        // The checkbox only reflects isSelected, and no listener is set here, so a selection
        // change has to update the item and rebind.
        cb_check.setChecked(item.isSelected());
        ImageView iv_pay_icon = helper.getView(R.id.iv_pay);
        String pay_img = item.getPay_img();
        if(!TextUtils.isEmpty(pay_img)){
            iv_pay_icon.setVisibility(View.VISIBLE);
            // Checks run in order, so a value containing both zfb and wx resolves to pay_zfb; for
            // example, icon_wx.png resolves to pay_wx.
            if(pay_img.contains("zfb")){
                iv_pay_icon.setImageResource(R.drawable.pay_zfb);
            }else if(pay_img.contains("wx")){
                iv_pay_icon.setImageResource(R.drawable.pay_wx);
            }else{
                iv_pay_icon.setImageResource(R.drawable.pay_yl);
            }
        }
        else{
            // The icon is made visible in both branches, so it always shows.
            iv_pay_icon.setVisibility(View.VISIBLE);
            // Name matching uses the Chinese names: 支付宝 maps to pay_zfb and 微信 maps to pay_wx.
            if(pay_name.contains("支付宝")){
                iv_pay_icon.setImageResource(R.drawable.pay_zfb);
            }else if(pay_name.contains("微信")){
                iv_pay_icon.setImageResource(R.drawable.pay_wx);
            }else{
                iv_pay_icon.setImageResource(R.drawable.pay_yl);
            }
        }
    }
}
