/*
 * Shows a dialog, placed near the top of the screen, about the notification setting. Two
 * preference keys are passed in. The checkbox state is read from and written to the first key, and
 * the second key is set to true each time the dialog is shown. The right button opens the
 * notification settings and the left button only closes the dialog.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.utils.otherutils.NotificationUtils;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

/**
 * 通知栏的状态
 */
public class NoticeTipsStatusDialog extends AlertDialog {

    private Context mContext;
    private OldSpUtils oldSpUtils;
    private String year_week_key;
    private String todayKey;


    /**
     * key holds the checkbox state and todayKey records that the dialog was shown.
     */
    public NoticeTipsStatusDialog(@NonNull Context context, String key, String todayKey) {
        super(context, R.style.style_permission_dialog);
        this.mContext = context;
        this.year_week_key = key;
        this.todayKey = todayKey;
        oldSpUtils = OldSpUtils.getInstance();
        // Neither Back nor an outside tap closes the dialog, so only its two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_tips_dialog);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            Point size = new Point();
            d.getSize(size);
            p.width = (int) (size.x * 0.8);
            // With TOP gravity, y pushes the dialog down by a fifth of the screen height, for
            // example 480 px on a screen 2400 px tall. The width is 80% of the display width.
            p.y = ConvertUtils.getScreenHeight(mContext) / 5;
            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.setAttributes(p);
        }
        initViews();
    }

    private void initViews() {
        CheckBox checkBox = findViewById(R.id.notice_check);
        // The checkbox starts from the saved value, or unchecked if nothing is stored under the
        // key.
        checkBox.setChecked(oldSpUtils.getBoolean(year_week_key, false));
        TextView leftBtn = findViewById(R.id.notice_tips_left_btn);
        TextView rightBtn = findViewById(R.id.notice_tips_right_btn);
        leftBtn.setOnClickListener(view -> dismiss());
        rightBtn.setOnClickListener(view -> {
            NotificationUtils.gotoSet(mContext);
            dismiss();
        });
        // Each toggle is saved at once, so the state is kept even if no button is pressed.
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            oldSpUtils.putBoolean(year_week_key, checked);
        });
    }

    /**
     * todayKey is written after super.show() on every show, and skipped when the key is null or
     * empty.
     */
    @Override
    public void show() {
        super.show();
        if (oldSpUtils != null && !TextUtils.isEmpty(todayKey)) {
            oldSpUtils.putBoolean(todayKey, true);
        }
    }
}
