/*
 * Shows a bottom sheet listing the entries of the arrayMethod string array and reports which row
 * the user taps. onCreate inflates the shared bottom_shelfsort_dialog layout into a full-width,
 * bottom-docked window and then calls initView, which looks up its views in that content, so the
 * two must run in that order. The tapped position goes to the OnItemClickListener given through
 * setListener. The listener is read at tap time, so it may be set before or after the dialog is
 * shown.
 */
package com.rennolia.cuttadon.view.dialog;

import android.annotation.SuppressLint;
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
import com.rennolia.cuttadon.adapter.other.DaoliuMethodAdapter;
import com.rennolia.cuttadon.api.entity.other.ShelfSortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导流dialog，选择导流方式
 */

public class DaoliuMethodDialog extends Dialog {
    /**
     * Kept so initView can build the layout manager and read the string array.
     */
    private Context mContext;
    private OnItemClickListener listener;

    public DaoliuMethodDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DaoliuMethodDialog(Context context, int style) {
        super(context, style);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View dialogview = getLayoutInflater().inflate(R.layout.bottom_shelfsort_dialog, null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Without a window no content is set and initView is skipped, so the dialog shows nothing.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(dialogview);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
        initView();
    }

    private void initView() {
        RecyclerView listView = findViewById(R.id.list_view);
        TextView btnCancel = findViewById(R.id.tv_cancel);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("请选择恢复方式");
        tvTitle.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(view -> DaoliuMethodDialog.this.dismiss());

        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        List<ShelfSortBean> list = new ArrayList<>();
        // Rows follow the array order, so the position sent to the listener is the array index;
        // tapping the second row gives 1.
        String[] arrayMethod = mContext.getResources().getStringArray(R.array.arrayMethod);
        for (String s : arrayMethod) {
            list.add(new ShelfSortBean(s));
        }

        DaoliuMethodAdapter adapter = new DaoliuMethodAdapter(list);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, viewType, data, position) -> {
            // With no listener set, a tap neither reports nor dismisses, so only the cancel
            // button, the back key or an outside touch closes the dialog.
            if (listener != null) {
                listener.onClick(position);
                DaoliuMethodDialog.this.dismiss();
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
