package com.rennolia.cuttadon.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.baidu.BaiduNewAdTools;
import com.rennolia.cuttadon.sdk.gdt_new.GdtNewAdTools;
import com.rennolia.cuttadon.sdk.ks.KsNewAdTools;
import com.rennolia.cuttadon.sdk.lm.LmAdUtils;
import com.rennolia.cuttadon.sdk.self.SelfNewAdTools;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.yyxk.xlog.KLog;

/**
 * The ad slot that cells, dialogs and readers hold. {@link #loadAdByParams} hands the slot to the
 * tool of the platform its ad config names; the tool fills the slot, or reports its failure with
 * {@link #setErrorInfo}.
 */
public class AdFrameLayout extends FrameLayout {

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the slot's ad with the platform of its config: "bd" Baidu, "lm" the velmera SDK,
     * "self" the own ads, "gdt" GDT, "ks" KS.
     */
    public void loadAdByParams(NormalAdParams params) {
        if (params == null) {
            return;
        }
        BaseAd baseAd = params.getBaseAd();
        String platform = baseAd == null ? null : baseAd.getPlatform();
        if (platform == null) {
            return;
        }
        Context context = getContext();
        KLog.e("loadAdByParams " + platform + " " + params.getAdPosition());
        switch (platform) {
            case "bd":
                BaiduNewAdTools.getInstance().loadBaiduSdkAdData(context, params, this);
                break;
            case "lm":
                LmAdUtils.getInstance().loadLmAdData(context, params, this);
                break;
            case "self":
                SelfNewAdTools.getInstance().loadSelfNewSdkAdData(context, params, this);
                break;
            case "gdt":
                GdtNewAdTools.getInstance().loadGdtSdkAdData(context, params, this);
                break;
            case "ks":
                KsNewAdTools.getInstance().loadKsSdkAdData(context, params, this);
                break;
            default:
                setErrorInfo("unknown ad platform: " + platform, -1);
                break;
        }
    }

    /**
     * A load failed: logs the message and code; a slot that holds no ad is hidden.
     */
    public void setErrorInfo(String msg, int code) {
        KLog.e("ad error " + code + ": " + msg);
        if (getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Puts the close ("not interested") mark on the ad: a tap clears the slot and the save time
     * under the stochastic key.
     */
    public void setDislikeImagview(String key) {
        View old = findViewById(R.id.ad_dislike);
        if (old != null) {
            removeView(old);
        }
        ImageView dislike = new ImageView(getContext());
        dislike.setId(R.id.ad_dislike);
        dislike.setImageResource(R.drawable.ad_dislike_close);
        dislike.setBackgroundColor(Color.TRANSPARENT);
        int size = ConvertUtils.dp2px(getContext(), 18);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        addView(dislike, lp);
        dislike.setOnClickListener(v -> {
            AdTimeUtils.setSaveTime(key, 0L);
            removeAllViews();
            setVisibility(GONE);
        });
    }
}
