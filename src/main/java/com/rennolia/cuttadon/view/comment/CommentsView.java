/*
 * A vertical list of comment replies, one inflated TextView per ReplyArrBean. Callers pass data
 * with setList and a listener with setOnItemClickListener, then call notifyDataSetChanged, which
 * clears the children and builds each row through getView. A row joins a blue name span, an
 * optional 楼主 badge and, for replies, "回复" plus the target's name and badge, then " : " and the
 * grey content. Tapping a row either requests deletion when the logged-in user wrote it or reports
 * the position, bean and a parent id to reply to.
 */
package com.rennolia.cuttadon.view.comment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.comment.ReplyArrBean;
import com.rennolia.cuttadon.api.entity.comment.ReplyToCommentBean;
import com.rennolia.cuttadon.api.entity.other.MkUser;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;

import java.util.List;
import java.util.Objects;

public class CommentsView extends LinearLayout {
    /**
     * Held by reference, so changes to the list appear only after notifyDataSetChanged.
     */
    private List<ReplyArrBean> mDatas;
    private onItemClickListener listener;
    private Context mContext;
    SpanclickListener spanclickListener;
    private MkUser user;
    /**
     * Reply target id, recomputed on every row click.
     */
    int pid;
    private static final String THEME_COLOR_ALL = "#bc0c2b";

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        this.mContext = context;
    }

    /**
     * 设置文字集合
     *
     * @param list 列表
     */
    public void setList(List<ReplyArrBean> list) {
        // Only stores the list; nothing is rebuilt until notifyDataSetChanged is called.
        this.mDatas = list;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * 刷新数据源，创建listview item
     */
    public void notifyDataSetChanged() {
        // Children are cleared first, so a null or empty list leaves the view blank.
        this.removeAllViews();
        if (mDatas != null && mDatas.size() > 0) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, and this one params object is shared by every row.
            params.setMargins(0, 10, 0, 10);
            for (int i = 0; i < mDatas.size(); i++) {
                View view = getView(i);
                //直接返回是TextView对象，方便设置点击事件
                Objects.requireNonNull(view, "listview item layout is null, please check getView()...");
                // Adding at index i keeps the rows in list order.
                this.addView(view, i, params);
            }
        }
    }

    private View getView(final int position) {
        // 获得ItemView的选项
        final ReplyArrBean bean = mDatas.get(position);
        //是否是回复评论
        boolean isReply = bean.getReply_to_comment() != null;
        ReplyToCommentBean replyBean = bean.getReply_to_comment();
        // 实例化TextView
        TextView child = (TextView) View.inflate(mContext, R.layout.reply_item, null);
        // 设置当前TextView
        child.setTextSize(13);
        child.setTextColor(0xFF686868);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String name = bean.getNick();
        // A reply renders like "A 楼主 回复 B : text". A plain comment renders like "A 楼主 : text",
        // with the badge present only when the flag is set.
        if (isReply) { // 一级回复评论
            builder.append(setClickableSpan(name, bean));
            builder.append(" ");
            markFloorHost(bean, builder);
            builder.append(" 回复 ");
            builder.append(setClickableSpan(replyBean.getNick(), bean));
            // Here the badge after the target name follows the replied comment's own floor-host
            // flag, not the author's.
            if (bean.getReply_to_comment() != null) {
                markRepliedFloorHost(bean, builder);
            } else {
                markFloorHost(bean, builder);
            }
        } else {
            builder.append(setClickableSpan(name, bean));
            builder.append(" ");
            markFloorHost(bean, builder);
        }
        builder.append(" : ");
        builder.append(setClickableSpanContent(bean, position));
        builder.append(" ");
        child.setText(builder);
        //每个item的事件，刷新adpater需要重新设置
        child.setOnClickListener(view -> {
            if(listener != null) {
                user = ArtAppUtils.getArtUserInfo();
                // The delete path is chosen only when someone is logged in and their user id
                // equals the comment's author id.
                if (user != null && bean.getUser_id() == user.getUser_id()) {
                    listener.onDeleteCommentClick(bean);
                } else {
                    // Example: comment_id 12 with comment_reply_id 0 gives pid 12. A
                    // comment_reply_id of 34 overrides it, giving pid 34.
                    pid = bean.getComment_id();
                    if (bean.getComment_reply_id() != 0) {//二级回复
                        pid = bean.getComment_reply_id();
                    }
                    listener.onItemClick(position, bean, pid);
                }
            }
        });
        return child;
    }

    /**
     * 判断是否是楼主评论
     *
     * @param item    一级评论数据
     * @param builder 拼接
     */
    private void markFloorHost(ReplyArrBean item, SpannableStringBuilder builder) {
        if (item.isFloor_host()) {
            // 添加特殊的span文字
            appendFloorHostBadge(builder);
        }
    }

    /**
     * 添加特殊的楼主评论内容
     *
     * @param builder 拼接
     */
    private void appendFloorHostBadge(SpannableStringBuilder builder) {
        // The badge text is two characters, which is why both spans cover 0 to 2.
        SpannableString spanString = new SpannableString("楼主");
        int spBgColor = ArtAppUtils.getColorFormRes(R.color.colorPrimary);
        int spTextColor = ArtAppUtils.getColorFormRes(R.color.colorPrimary);
        // The outline and the text both use colorPrimary. The radius of 15 is in pixels, both for
        // the padding and for the corner rounding.
        CommentRoundBgColorSpan span1 = new CommentRoundBgColorSpan(spBgColor, spTextColor, 15);
        spanString.setSpan(span1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size is 10 dip, so the badge is smaller than the 13sp row text.
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(10, true);
        spanString.setSpan(sizeSpan1, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanString);
    }

    /**
     * 判断二级是否是楼主评论
     *
     * @param item    二级评论
     * @param builder 拼接
     */
    private void markRepliedFloorHost(ReplyArrBean item, SpannableStringBuilder builder) {
        // A null item adds nothing to the builder.
        if (item == null) {
            return;
        }
        if (item.getReply_to_comment() != null && item.getReply_to_comment().isFloor_host()) {
            // 添加特殊的span文字
            appendFloorHostBadge(builder);
        }
    }

    /**
     * 设置评论内容字体颜色
     *
     * @param replyBean 数据
     * @param position  item
     * @return SpannableString
     */
    public SpannableString setClickableSpanContent(final ReplyArrBean replyBean, final int position) {
        SpannableString spanString = new SpannableString(replyBean.getContent());

        // Restyles the content in the row's grey with no underline, overriding the default link
        // look of a ClickableSpan.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF686868);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

            }
        };
        // The span covers the whole content, so empty content yields a string with a zero-length
        // span.
        spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 设置用户名颜色
     *
     * @param item 用户名
     * @param bean 数据
     * @return SpannableString
     */
    public SpannableString setClickableSpan(String item, final ReplyArrBean bean) {
        SpannableString spanString = new SpannableString(item);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Names are drawn blue without an underline so they stand apart from the grey
                // content.
                ds.setColor(0xFF387DCC);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * onDeleteCommentClick gets comments written by the current user, and onItemClick gets all
     * other rows together with the computed pid.
     */
    public interface onItemClickListener {
        void onDeleteCommentClick(ReplyArrBean bean);

        void onItemClick(int position, ReplyArrBean bean, int pid);
    }

    public void setSpanclickListener(SpanclickListener spanclickListener) {
        this.spanclickListener = spanclickListener;
    }

    public interface SpanclickListener {
        void clickPosition(int position);
    }
}
