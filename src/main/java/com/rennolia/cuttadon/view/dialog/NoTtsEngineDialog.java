/*
 * Lets the user pick a TTS engine from a list when the device has none. onCreate sizes the window
 * and finds the list view, and setData then fills the list. A tap on an entry passes that entry to
 * the registered listener and closes the dialog. setData relies on the list view, so it must run
 * after onCreate.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.TtsEngineListAdapter;
import com.rennolia.cuttadon.api.entity.other.EngineInfoBean;

import java.util.List;

public class NoTtsEngineDialog extends AlertDialog {

    private Context mContext;
    private OnTtsEngineDialogClickListener ttsEngineDialogClickListener;
    private RecyclerView recyclerView;


    public NoTtsEngineDialog(@NonNull Context context) {
        // The dialog can be closed with Back or by tapping outside it, and no engine is reported
        // in that case.
        super(context, R.style.style_permission_dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_tts_dialog);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The width is 80% of the display width, for example 864 px on a display 1080 px wide.
            p.width = (int) (d.getWidth() * 0.8);
            dialogWindow.setAttributes(p);
        }
        initViews();
    }

    private void initViews() {
        // The list view is stored in a field because setData, called later, attaches the adapter
        // to it.
        recyclerView = findViewById(android.R.id.list);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText("当前设备未找到TTS语音合成引擎，请在下方列表中选择你喜欢的引擎进行操作，如果操作过程中遇到问题，请反馈给客服。");

    }

    /**
     * Each call builds a new adapter over the given list. The list is read by position again when
     * an entry is tapped, so it should not change while the dialog is open.
     */
    public void setData(List<EngineInfoBean> items) {
        TtsEngineListAdapter ttsEngineListAdapter = new TtsEngineListAdapter(items);
        // The dialog closes on any tap, whether or not a listener is set.
        ttsEngineListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ttsEngineDialogClickListener != null) {
                ttsEngineDialogClickListener.clickTtsEngine(items.get(position));
            }
            dismiss();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(ttsEngineListAdapter);
    }

    public void setTtsEngineDialogClickListener(OnTtsEngineDialogClickListener ttsEngineDialogClickListener) {
        this.ttsEngineDialogClickListener = ttsEngineDialogClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnTtsEngineDialogClickListener {
        public void clickTtsEngine(EngineInfoBean engineInfoBean);
    }
}
