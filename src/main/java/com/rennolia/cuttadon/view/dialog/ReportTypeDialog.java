/*
 * A bottom dialog that lists the saved comment report types and hands the one the user picks to a
 * listener. onCreate sets up the window and then calls initView, which fills a vertical
 * RecyclerView from ArtConfigUtils. A tap passes the matching CommentReprotType to the listener
 * and closes the dialog. If there is no saved data, it shows a toast and closes at once.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.ReportTypeAdapter;
import com.rennolia.cuttadon.api.entity.comment.CommentReprotType;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class ReportTypeDialog extends Dialog {
    private Context mContext;

    public ReportTypeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ReportTypeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and then set as the window's content below.
        View layout = getLayoutInflater().inflate(R.layout.bottom_shelfsort_dialog, null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Without a window the method returns before initView, so no list or click handlers are
        // set up.
        if (window == null) {
            return;
        }
        // 设置位置
        window.setGravity(Gravity.BOTTOM);
        // 设置自定义视图
        window.setContentView(layout);
        // 设置背景为透明色，使自定义视图背景透过
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet spans the full screen width and is only as tall as its rows.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.list_view);
        TextView tvBack = findViewById(R.id.tv_cancel);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("举报");
        tvTitle.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(view -> dismiss());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<CommentReprotType> sortMenuBeanList = ArtConfigUtils.getSavedCommentReprotTypeData();
        // With no saved types, the dialog shows a toast and dismisses itself during onCreate. It
        // returns early, so no adapter is attached.
        if (ArtAppUtils.isEmpty(sortMenuBeanList)) {
            ToastUtils.show("获取数据失败！");
            dismiss();
            return;
        }
        ReportTypeAdapter typeAdapter = new ReportTypeAdapter(sortMenuBeanList);
        recyclerView.setAdapter(typeAdapter);
        // The position indexes the same list the adapter was built from, so it maps straight to
        // the tapped type. With no listener set, a tap does nothing and the dialog stays open.
        typeAdapter.setOnItemClickListener((itemView, viewType, data, position) -> {
            if (listener != null) {
                listener.onClick(sortMenuBeanList.get(position));
                dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(CommentReprotType data);
    }

    /**
     * The listener is read only when an item is tapped, so it can be set before or after the
     * dialog is shown.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
