package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;

import com.rennolia.cuttadon.R;

/**
 * The reader's 听书 menu: its exit closes the menu panel and goes back to reading.
 */
public class ReaderMenuVoice extends ReaderSlideMenu {

    public ReaderMenuVoice(Context context) {
        super(context, R.layout.mk_view_menu_voice, R.id.layout_voice, R.id.textView_voice_exit);
    }
}
