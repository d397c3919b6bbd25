/*
 * A comment input dialog anchored at the bottom of the screen, with a live character counter and a
 * send button. The constructor applies the comment_style theme and stretches the window to the
 * display width with the keyboard requested visible. It then wires the views in initView. Typing
 * updates an "n/max" counter, cuts input beyond maxNumber and switches the send button background.
 * Send passes non-empty text to the listener from setListener, and setHintText and setListener
 * return the dialog so calls can be chained.
 */
package com.rennolia.cuttadon.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.listener.AvoidDoubleClickListener;

import java.util.Locale;

public class MkCommentDialog extends Dialog {
    private EditText inputDlg;
    /**
     * Character limit used by the counter and the truncation, 200 unless setMaxNumber changes it.
     */
    private int maxNumber = 200;
    private TextView tvNumber;
    private String texthint;
    private SendBackListener sendBackListener;

    public MkCommentDialog(Context context) {
        this(context, R.style.comment_style);
    }

    private MkCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before initView, because its findViewById calls search this
        // content.
        setContentView(R.layout.comment_dialog_layout);

        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            // Assignment replaces any existing window flags, leaving only dim-behind.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // The width is the full display width in pixels, so the bottom-anchored dialog spans
            // the screen.
            params.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
            // initView runs only inside this branch, so the views are looked up only when the
            // dialog has a window.
            initView();
        }
    }

    private void initView() {
        inputDlg = findViewById(R.id.dialog_comment_content);
        tvNumber = findViewById(R.id.tv_test);
        setMaxNumber(maxNumber);

        TextView tv_send = findViewById(R.id.dialog_comment_send);

        inputDlg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 显示已输入字数
                tvNumber.setText(String.format(Locale.getDefault(),
                        "%d/%d", inputDlg.length(), maxNumber));
                // Example: pasting 205 characters with a limit of 200 cuts the text to 200, puts
                // the cursor at the end and shows a toast. setText re-enters this watcher with the
                // trimmed text.
                if (inputDlg.length() > maxNumber) {
                    tvNumber.setTextColor(ArtUIHelper.getColorFromRes(R.color.dot_hong));
                    inputDlg.setText(s.toString().substring(0, maxNumber));
                    inputDlg.setSelection(maxNumber);
                    ArtUIHelper.infoToast("您最多能输入" + maxNumber + "个字");
                } else {
                    tvNumber.setTextColor(ArtUIHelper.getColorFromRes(R.color.text_bottom_comment));
                }
                // The send button background reflects whether any text is present.
                if (s.length() > 0) {
                    tv_send.setBackgroundResource(R.drawable.corners_review_cansend);
                } else {
                    tv_send.setBackgroundResource(R.drawable.corners_review_send);
                }
            }
        });


        // Taps within 1200 ms of the previous one are passed to AvoidDoubleClickListener rather
        // than handled here, which guards against double sends.
        tv_send.setOnClickListener(new AvoidDoubleClickListener(1200) {
            @Override
            public void onNoDoubleClick(View v) {
                // Only empty text is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(inputDlg.getText().toString())) {
                    ArtUIHelper.infoToast("输入内容为空");
                } else {
                    sendBackListener.sendBack(inputDlg.getText().toString());
                }
            }
        });
        // Focus is requested together with the always-visible soft input mode so the keyboard
        // opens with the dialog.
        inputDlg.setFocusable(true);
        inputDlg.setFocusableInTouchMode(true);
        inputDlg.requestFocus();
    }


    private void showProgress() {
    }

    public void pushCommentError(){
        cancelProgerss();
    }

    private void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Resets the counter to zero against the new limit, for example "0/200".
        tvNumber.setText("0/" + maxNumber);
    }

    private void cancelProgerss() {
    }

    /**
     * Relies on initView having found inputDlg.
     */
    public MkCommentDialog setHintText(String hintText) {
        inputDlg.setHint(hintText);
        return this;
    }


    public interface SendBackListener {
        void sendBack(String content);
    }

    public MkCommentDialog setListener(SendBackListener listener) {
        this.sendBackListener = listener;
        return this;
    }
}
