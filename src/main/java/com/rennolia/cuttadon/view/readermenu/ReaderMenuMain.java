/*
 * Wires eight buttons of the main menu to one click handler. The three theme buttons save a colour
 * theme as JSON in OldSpUtils and apply it through the hosting reader activity. The others ask
 * that activity to switch the panel to a sub-menu or to open the catalog.
 */
package com.rennolia.cuttadon.view.readermenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonObject;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

/**
 * The reader's main menu: the colour themes (day, eye care, night) and the ways into the
 * page-turn, lock-time, auto-read and listen menus and the catalog.
 */
public class ReaderMenuMain extends ReaderSlideMenu implements View.OnClickListener {

    /** Told of the theme the reader now has. */
    public interface OnColorStyleChangeListener {
        void onColorStyleChange(ColorStyle style);
    }

    private OnColorStyleChangeListener listener;

    public ReaderMenuMain(Context context) {
        super(context, R.layout.mk_view_menu_main, R.id.layout_main);
        // Every id must exist in mk_view_menu_main; a missing one makes findViewById return null
        // and the setOnClickListener call throw.
        int[] ids = {R.id.textView_theme_day, R.id.textView_theme_eye, R.id.textView_theme_night, R.id.textView_menu_anim,
                R.id.textView_menu_locktime, R.id.textView_menu_auto, R.id.textView_menu_voice, R.id.textView_menu_catalog};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(OnColorStyleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores a theme where the reader and its ad views read it (ArtUIHelper.getJsonColorStyle).
     */
    private void saveTheme(String key, String panel, String text, String footer) {
        // Colours are stored as int ARGB values parsed from hex strings; Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        json.addProperty("panelBgColor", Color.parseColor(panel));
        json.addProperty("textColor", Color.parseColor(text));
        json.addProperty("footerColor", Color.parseColor(footer));
        OldSpUtils.getInstance().putString(ArtUIHelper.KEY_JSON_COLOR_STYLE, json.toString());
        // The style is fetched from the activity only after the store write, and that same style
        // object is applied, then passed to the listener after the menu refresh.
        ColorStyle style = getActivity().getReaderColorStyle();
        getActivity().applyColorStyle(style);
        refreshData();
        if (listener != null) {
            listener.onColorStyleChange(style);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each theme passes panel, text and footer colours in that order; night, for example, uses
        // a near-black #1C1C1E panel with grey #8A8A8A text.
        if (id == R.id.textView_theme_day) {
            saveTheme("day", "#F5F1E8", "#333333", "#999999");
        } else if (id == R.id.textView_theme_eye) {
            saveTheme("eye", "#CCE8CF", "#2E3B2E", "#6B7D6B");
        } else if (id == R.id.textView_theme_night) {
            saveTheme("night", "#1C1C1E", "#8A8A8A", "#555555");
        } else if (id == R.id.textView_menu_anim) {
            // The sub-menu buttons hand a ReaderNewPanel state to the activity instead of showing
            // a view themselves.
            getActivity().showMenuPanel(ReaderNewPanel.STATE_ANIM);
        } else if (id == R.id.textView_menu_locktime) {
            getActivity().showMenuPanel(ReaderNewPanel.STATE_LOCK_TIME);
        } else if (id == R.id.textView_menu_auto) {
            getActivity().showMenuPanel(ReaderNewPanel.STATE_AUTO_READ);
        } else if (id == R.id.textView_menu_voice) {
            getActivity().showMenuPanel(ReaderNewPanel.STATE_VOICE);
        } else if (id == R.id.textView_menu_catalog) {
            getActivity().showCatalog();
        }
    }
}
