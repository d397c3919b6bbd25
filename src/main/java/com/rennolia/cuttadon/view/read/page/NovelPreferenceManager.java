/*
 * Reads and writes three novel reader settings as ints in OldSpUtils under fixed keys. It goes
 * through a lazily made singleton that has no fields of its own; the Context passed to getInstance
 * is not used.
 */
package com.rennolia.cuttadon.view.read.page;

import android.content.Context;

import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

/**
 * The novel reader's stored settings (page-turn anim and mode, lock-screen time), in the app's
 * OldSp store; the lock-screen index shares its key with NovelLockTimeDialog.
 */
public class NovelPreferenceManager {
    private static final String KEY_ANIM_STYLE_INDEX = "read_anim_style_index";
    private static final String KEY_PAGE_MODE = "read_page_mode";
    private static final String KEY_LOCK_SCREEN_TIME_INDEX = "read_lock_screen_time_index";
    private static NovelPreferenceManager instance;

    private NovelPreferenceManager() {
    }

    public static synchronized NovelPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new NovelPreferenceManager();
        }
        return instance;
    }

    public int getAnimStyleIndex() {
        // The default is SIMULATION's ordinal, 0, so a reader with nothing saved gets the first
        // anim option.
        return OldSpUtils.getInstance().getInt(KEY_ANIM_STYLE_INDEX, PageMode.SIMULATION.ordinal());
    }

    public void setAnimStyleIndex(int index) {
        OldSpUtils.getInstance().putInt(KEY_ANIM_STYLE_INDEX, index);
    }

    public PageMode getPageMode() {
        int mode = OldSpUtils.getInstance().getInt(KEY_PAGE_MODE, PageMode.SIMULATION.ordinal());
        // The mode is stored as an ordinal, so reordering PageMode's constants changes what stored
        // values mean. An ordinal outside the enum falls back to SIMULATION instead of throwing.
        return mode >= 0 && mode < PageMode.values().length ? PageMode.values()[mode] : PageMode.SIMULATION;
    }

    public void setPageMode(PageMode mode) {
        OldSpUtils.getInstance().putInt(KEY_PAGE_MODE, mode.ordinal());
    }

    public int getLockScreenTimeIndex() {
        // When nothing is stored the index is 3; the value is stored and returned as an index, not
        // a duration.
        return OldSpUtils.getInstance().getInt(KEY_LOCK_SCREEN_TIME_INDEX, 3);
    }

    public void setLockScreenTimeIndex(int index) {
        OldSpUtils.getInstance().putInt(KEY_LOCK_SCREEN_TIME_INDEX, index);
    }
}
