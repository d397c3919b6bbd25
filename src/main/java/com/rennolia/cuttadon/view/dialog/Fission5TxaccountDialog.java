/*
 * Confirmation dialog that shows a withdrawal amount along with the account name and account from
 * a FissionUser, and offers to confirm or to change the account. The public constructor sets the
 * theme, then stores the context, user and amount, which initView reads when onCreate runs. Each
 * button calls its AccountListener method and closes the dialog, but only when a listener has been
 * set.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.FissionUser;

/**
 * 提现账户确认框
 */

public class Fission5TxaccountDialog extends Dialog {
    private Context context;
    private FissionUser user;
    private AccountListener listener;
    private String textMoney;

    public Fission5TxaccountDialog(Context context, FissionUser user, String money) {
        this(context, R.style.QRWaitDialog);
        // Set after the theme constructor returns; initView bails out if this is null, leaving the
        // views blank and the buttons unwired.
        this.context = context;
        this.user = user;
        this.textMoney = money;
    }

    private Fission5TxaccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tx_account);
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        if (null == dialogWindow || null == context) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Outside touches cannot close it, but the back key still can, and it calls neither
        // listener method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        TextView btn_update = findViewById(R.id.tv_update);
        TextView comfirm = findViewById(R.id.confirm_tv);
        comfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.confirmAccount();
                dismiss();
            }
        });
        //显示提现信息
        TextView tvMoney = findViewById(R.id.tv_money);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvAccount = findViewById(R.id.tv_account);
        tvMoney.setText(textMoney);
        // user must be non-null here, since both its name and its account are read.
        tvName.setText(user.getFissionName());
        tvAccount.setText(user.getFissionZfb());
        btn_update.setOnClickListener(v -> {
            if (listener != null) {
                listener.updateAccount();
                dismiss();
            }
        });
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    public interface AccountListener {
        void confirmAccount();

        void updateAccount();
    }
}
