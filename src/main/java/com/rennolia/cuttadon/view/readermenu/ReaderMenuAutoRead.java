package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.interfaces.Menuable;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.CompatUtils;

/**
 * The reader's 自动阅读 menu: its exit closes the menu panel and goes back to reading.
 */
public class ReaderMenuAutoRead extends FrameLayout implements Menuable {

    private final LinearLayout layout;

    public ReaderMenuAutoRead(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mk_view_menu_autoread, this, true);
        layout = findViewById(R.id.layout_autoread);
        findViewById(R.id.textView_autoread_exit).setOnClickListener(v -> getActivity().hideMenuPanel(true));
    }

    public void show() {
        layout.setTranslationY(layout.getMeasuredHeight());
        layout.animate().translationY(0).setListener(null);
        refreshData();
    }

    /**
     * Slides the menu away, then runs runnable.
     */
    public void hide(Runnable runnable) {
        layout.animate().translationY(layout.getMeasuredHeight()).withEndAction(runnable);
    }

    @Override
    public void refreshData() {
        ColorStyle style = getActivity().getReaderColorStyle();
        if (style != null) {
            CompatUtils.traverseViewGroup(layout, style);
        }
    }

    private MkNovelBaseReaderActivity getActivity() {
        return (MkNovelBaseReaderActivity) getContext();
    }
}
