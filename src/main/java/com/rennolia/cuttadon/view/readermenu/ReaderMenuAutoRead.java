package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;

import com.rennolia.cuttadon.R;

/**
 * The reader's 自动阅读 menu: its exit closes the menu panel and goes back to reading.
 */
public class ReaderMenuAutoRead extends ReaderSlideMenu {

    public ReaderMenuAutoRead(Context context) {
        super(context, R.layout.mk_view_menu_autoread, R.id.layout_autoread, R.id.textView_autoread_exit);
    }
}
