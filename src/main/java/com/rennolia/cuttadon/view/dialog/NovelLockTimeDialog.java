/*
 * Presents a bottom sheet of four screen-lock time options and saves the chosen index in a
 * preference. initView builds the options with indices 0 to 3 and reads the saved index, which
 * defaults to 3 when nothing is stored. That saved item is marked checked. A tap on a different
 * option notifies the listener, saves the new index and dismisses. A tap on the current option
 * only logs and dismisses.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.adapter.other.MkTtsEngineAdapter;
import com.rennolia.cuttadon.api.entity.reader.TtsEngineBean;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;

public class NovelLockTimeDialog extends Dialog {

    private Context mContext;

    private OnItemClickListener listener;

    public NovelLockTimeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public NovelLockTimeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content comes from a shared bottom-sheet layout that contains a list and a cancel
        // button.
        View view = getLayoutInflater().inflate(R.layout.bottom_shelfsort_dialog, null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet spans the full screen width and is as tall as its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_animation);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.list_view);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener((view) -> {
            dismiss();
        });
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);
        List<TtsEngineBean> list = new ArrayList<>();
        // The saved index is read once when the view is built, and every later tap is compared
        // with this value.
        int savedIndex = OldSpUtils.getInstance().getInt("read_lock_screen_time_index", 3);
        // Each option's type is the index that gets stored, so the order here must match the
        // stored values 0 to 3.
        list.add(new TtsEngineBean(mContext.getResources().getString(R.string.reader_lock_time_5), 0));
        list.add(new TtsEngineBean(mContext.getResources().getString(R.string.reader_lock_time_15), 1));
        list.add(new TtsEngineBean(mContext.getResources().getString(R.string.reader_lock_time_30), 2));
        list.add(new TtsEngineBean(mContext.getResources().getString(R.string.reader_lock_time_xt), 3));

        MkTtsEngineAdapter mkTtsEngineAdapter = new MkTtsEngineAdapter(list);
        mkTtsEngineAdapter.setCheckedType(savedIndex);
        recyclerView.setAdapter(mkTtsEngineAdapter);
        mkTtsEngineAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With no listener set, a tap does nothing: the choice is not saved and the dialog
            // stays open.
            if (listener != null) {
                TtsEngineBean ttsEngineBean = mkTtsEngineAdapter.getItem(position);
                if (ttsEngineBean != null) {
                    // For example, with saved index 3, tapping the entry with type 3 only logs,
                    // while tapping type 1 calls the listener and stores 1.
                    if (ttsEngineBean.getTts_type() == savedIndex) {
                        KLog.e("没有变化" + ttsEngineBean.getTts_type() + "==" + ttsEngineBean.getTitle());
                    } else {
                        // The listener runs before the new index is saved, so it can still read
                        // the old value from preferences.
                        listener.onClick(ttsEngineBean);
                        KLog.e(ttsEngineBean.getTts_type() + "==" + ttsEngineBean.getTitle());
                        OldSpUtils.getInstance().putInt("read_lock_screen_time_index", ttsEngineBean.getTts_type());
                    }
                    // The dialog closes whether or not the choice changed.
                    dismiss();
                }
            }
        });
    }

    public interface OnItemClickListener {
        public void onClick(TtsEngineBean type);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
