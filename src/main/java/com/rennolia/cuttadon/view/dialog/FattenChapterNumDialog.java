/*
 * Bottom sheet that lets the user pick how many chapters to wait for, from fixed choices of 10,
 * 20, 50, 100 and 200. It reuses the bottom_shelfsort_dialog layout and window setup. initView
 * then reads the saved count from OldSpUtils under fatten_chapter_num, defaulting to 50, and
 * passes it to the adapter with the five choices. Tapping a different count saves it under the
 * same key and hands the chosen item to the listener, while tapping the current count only logs
 * and closes. The listener is read at tap time.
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
import com.rennolia.cuttadon.adapter.other.MkFattenNumAdapter;
import com.rennolia.cuttadon.api.entity.other.FattenChapterNum;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 养肥章节数选择框
 */

public class FattenChapterNumDialog extends Dialog {
    private Context mContext;
    private OnItemClickListener listener;

    public FattenChapterNumDialog(Context context) {
        super(context);
        mContext = context;
    }

    public FattenChapterNumDialog(Context context, int style) {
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
        // If there is no window, initView is skipped and no choices appear.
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
        btnCancel.setOnClickListener(view -> FattenChapterNumDialog.this.dismiss());

        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        List<FattenChapterNum> list = new ArrayList<>();
        // Read once per onCreate, and the click handler compares taps against this captured value,
        // so with nothing stored a tap on 50 counts as no change.
        int chapterNum = OldSpUtils.getInstance().getInt("fatten_chapter_num", 50);
        // The number given to each item is what gets saved and compared; the string resource is
        // only its label.
        list.add(new FattenChapterNum(mContext.getResources().getString(R.string.fatten_10), 10));
        list.add(new FattenChapterNum(mContext.getResources().getString(R.string.fatten_20), 20));
        list.add(new FattenChapterNum(mContext.getResources().getString(R.string.fatten_50), 50));
        list.add(new FattenChapterNum(mContext.getResources().getString(R.string.fatten_100), 100));
        list.add(new FattenChapterNum(mContext.getResources().getString(R.string.fatten_200), 200));
        MkFattenNumAdapter adapter = new MkFattenNumAdapter(list, chapterNum);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, viewType, data, position) -> {
            // Without a listener, taps do nothing and the dialog stays open; with one, the dialog
            // closes whether or not the count changed.
            if (listener != null) {
                FattenChapterNum item = adapter.getItem(position);
                if (item != null) {
                    if (item.getChapterNum() == chapterNum) {
                        KLog.e("没有变化" + item.getChapterNum() + "==" + item.getChapterTitle());
                    } else {
                        // Saved before notifying, so a listener that reads the same key already
                        // sees the new count.
                        OldSpUtils.getInstance().putInt("fatten_chapter_num", item.getChapterNum());
                        listener.onClick(item);
                        KLog.e(item.getChapterNum() + "==" + item.getChapterTitle());
                    }
                    FattenChapterNumDialog.this.dismiss();
                }
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(FattenChapterNum num);
    }
}
