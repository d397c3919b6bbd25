/*
 * Centered notice with a title, a description and an acknowledge button that records a seen flag
 * and closes. Text can be set through setTextviewInfo only after onCreate has found the views.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

/**
 * 小猪催更提示框
 */
public class FattenDescDialog extends Dialog {
    public FattenDescDialog(Context context) {
        this(context, R.style.QRWaitDialog);
    }

    private FattenDescDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fatten_desc);
        initView();
    }

    /**
     * Assigned in initView, so they stay null until the dialog is first shown.
     */
    private TextView tv_fatten_desc;
    private TextView tv_fatten_title;

    //初始化界面控件
    private void initView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Button known_btn = findViewById(R.id.fatten_desc_btn);
        tv_fatten_desc = findViewById(R.id.tv_fatten_desc);
        tv_fatten_title = findViewById(R.id.tv_fatten_title);
        known_btn.setOnClickListener(v -> {
            // Stores shelf_show_fatten_desc_dialog as true before dismissing; closing by the back
            // key or an outside touch does not store it.
            OldSpUtils.getInstance().putBoolean("shelf_show_fatten_desc_dialog", true);
            FattenDescDialog.this.dismiss();
        });
    }

    public void setTextviewInfo(String descStr, String titleStr) {
        // If this is called before the dialog is shown, the text is silently dropped.
        if (tv_fatten_desc != null && tv_fatten_title != null) {
            tv_fatten_desc.setText(descStr);
            tv_fatten_title.setText(titleStr);
        }
    }
}
