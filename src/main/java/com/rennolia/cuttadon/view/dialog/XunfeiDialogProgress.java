/*
 * A modal dialog with a message, a confirm button and a close icon, which can switch into a
 * download progress mode. onCreate inflates the layout, sizes the window to 80% of the display
 * width, finds the views and routes confirm button taps to the registered listener.
 * setProgressBarVisible hides the close icon and the button and shows a bar from 0 to 100.
 * updateProgressBarPgress then feeds it values and dismisses the dialog once one reaches 100.
 * Methods that touch views depend on onCreate having run, that is, on show() having been called.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.interfaces.OnDialogClickListener;
import com.rennolia.cuttadon.view.otherview.CommonShapeButton;
import com.rennolia.cuttadon.widget.ui.HProgressBarWithNumber;

/**
 * 带进度条的弹框
 */
public class XunfeiDialogProgress extends AlertDialog {
    /**
     * The listener is read at click time, so it may be registered before or after showing; while
     * it is null, taps do nothing.
     */
    private OnDialogClickListener mOnCertainButtonClickListener;

    private TextView tv_content;
    private CommonShapeButton btn_kown;
    private HProgressBarWithNumber progressBarSmall;
    private ImageView iv_close;

    public XunfeiDialogProgress(Context context) {
        // From construction, neither the back key nor an outside touch closes the dialog; the
        // close icon, a finished download or the caller must dismiss it.
        super(context, R.style.style_permission_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xf_porgress_dialog);
        Window window = this.getWindow();
        if (window != null) {
            Display d = this.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // For example, on a display 1080 pixels wide the dialog is 864 pixels wide; the height
            // stays as the theme sets it.
            p.width = (int) (d.getWidth() * 0.8);
            window.setAttributes(p);
        }
        initViews();
        initEvents();
    }

    /**
     * 初始化View.
     */
    private void initViews() {
        btn_kown = findViewById(R.id.btn_kown);
        tv_content = findViewById(R.id.tv_content);
        progressBarSmall=findViewById(R.id.progressBarSmall);
        iv_close=findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v->dismiss());
    }


    /**
     * 初始化事件.
     */
    private void initEvents() {
        btn_kown.setOnClickListener((v) -> {
            if (mOnCertainButtonClickListener != null) {
                mOnCertainButtonClickListener.onCertainButtonClick();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 注册确定按钮点击回调.
     */
    public void setOnCertainButtonClickListener(OnDialogClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    /**
     * 只设置按钮文本.
     */
    public void onlySetBtn_kownText(String ensureStr) {
        // btn_kown is null before onCreate, so text set before show() is dropped.
        if (btn_kown != null) {
            btn_kown.setText(ensureStr);
        }
    }

    public void setData(String data) {
        if (tv_content==null){
            return;
        }
        tv_content.setText(data);
    }

    /**
     * There is no null check here, so onCreate must already have run. Values of 100 or more, such
     * as 120, hide the bar and close the dialog; lower values only move the bar.
     */
    public void updateProgressBarPgress(int progressBarPgress) {
        progressBarSmall.setProgress(progressBarPgress);
        if (progressBarPgress>=100){
            progressBarSmall.setVisibility(View.GONE);
            dismiss();
        }
    }

    public void setProgressBarVisible() {
        if (progressBarSmall!=null) {
            iv_close.setVisibility(View.GONE);
            progressBarSmall.setVisibility(View.VISIBLE);
            // A maximum of 100 makes progress values percentages, which matches the check against
            // 100 in updateProgressBarPgress.
            progressBarSmall.setMax(100);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            btn_kown.setEnabled(false);
            // With the close icon and the button both gone, only reaching 100 or a dismiss from
            // the caller ends the dialog.
            btn_kown.setVisibility(View.GONE);
            setData("正在飞速下载中，请耐心等待...");

        }
    }
}
