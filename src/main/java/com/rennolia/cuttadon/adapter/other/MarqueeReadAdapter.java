/*
 * Binds TipsInfo entries to the marquee's scrolling rows, choosing per row by type between a
 * shared message, an icon alone, or the entry's own text. setColor and setMsg store values that
 * every row shares and call notifyDataChanged so the rows are rebound with them. onCreateView
 * inflates the layout id given to the constructor.
 */
package com.rennolia.cuttadon.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.fission5.TipsInfo;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.gongwen.marqueen.XMarqueeView;
import com.gongwen.marqueen.XMarqueeViewAdapter;

import java.util.List;

public class MarqueeReadAdapter extends XMarqueeViewAdapter<TipsInfo> {

    /**
     * Layout resource inflated for every row; it must contain img_coin and tv_tip for onBindView
     * to find.
     */
    private int layout;
    private int color;
    private String msg;

    public MarqueeReadAdapter(List<TipsInfo> listData, Context context, int layout) {
        super(listData);
        this.layout = layout;
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataChanged();
    }


    public void setMsg(String msg) {
        this.msg = msg;
        notifyDataChanged();
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return view;
    }

    @Override
    public void onBindView(View parent, View view,final int position) {
        final ImageView mIvIcon = view.findViewById(R.id.img_coin);
        TextView mTextView = view.findViewById(R.id.tv_tip);
        if (!ArtAppUtils.isEmpty(mDatas)) {
            if (mDatas.get(position).type == 1) {
                mTextView.setText(msg);
                // A color of 0 means none was set, so the row keeps its current text color.
                if (0 != color) {
                    mTextView.setTextColor(color);
                }
                mTextView.getPaint().setFakeBoldText(false);
                mIvIcon.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
            } else if (mDatas.get(position).type == 2) {
                mIvIcon.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
            } else if (mDatas.get(position).type == 0) {
                mTextView.setTextSize(12);
                mTextView.setText(mDatas.get(position).mesg);
                if (0 != color) {
                    mTextView.setTextColor(color);
                }
                mTextView.getPaint().setFakeBoldText(true);
                mIvIcon.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
    }

}
