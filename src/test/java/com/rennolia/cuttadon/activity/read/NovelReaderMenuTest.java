/*
 * Drives the novel reader's menu panel for book 101. Once the first page has lines, a middle tap
 * opens the panel. The anim and lock-time menus are then clicked, and the choices are read back
 * from NovelPreferenceManager, the page view and the window flags. The stored preferences live in
 * the shared app store, so it is reset before the test to start from its defaults.
 */
package com.rennolia.cuttadon.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rennolia.cuttadon.InOneJvm;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.view.read.page.NovelPreferenceManager;
import com.rennolia.cuttadon.view.read.page.PageMode;
import com.rennolia.cuttadon.view.read.page.PageView;
import com.rennolia.cuttadon.view.read.page.ReadConstant;
import com.rennolia.cuttadon.view.readermenu.ReaderMenuAnim;
import com.rennolia.cuttadon.view.readermenu.ReaderMenuMain;
import com.rennolia.cuttadon.view.readermenu.ReaderNewPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * F-43: the novel reader's menu panel: a tap in the page's middle opens the main menu over a
 * bottom spacer as tall as the ad; the anim menu stores the page mode and hands it to the reader,
 * the lock-time menu keeps the screen on; closing hides the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderMenuTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, a page mode or lock time stored by an earlier test could already
        // match and make the assertions pass or fail for the wrong reason.
        InOneJvm.resetAppStore();
    }

    @Test
    public void menuPanelAppliesTheChoices() throws Exception {
        Intent intent = new Intent().putExtra("book_id", 101).putExtra("form", 1);
        MkNovelBaseReaderActivity activity = Robolectric.buildActivity(MkNovelBaseReaderActivity.class, intent).setup().get();
        PageView page = activity.findViewById(R.id.page_view);
        InOneJvm.waitFor(() -> !page.getPageLines().isEmpty());
        // These fields are set after load and before the tap, so the bottom spacer takes the
        // height 150 when the menu opens.
        activity.bottom_adHeight = 150;
        activity.readBottomSwitch = 1;
        ReaderNewPanel panel = activity.findViewById(R.id.reader_panel);
        ViewGroup container = activity.findViewById(R.id.layout_menuContainer);

        // A tap at half the width opens the main menu rather than turning the page.
        page.tap(page.getWidth() / 2f);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(container.getChildAt(0) instanceof ReaderMenuMain);
        assertEquals(150, activity.findViewById(R.id.bottomPaddingView).getLayoutParams().height);

        activity.findViewById(R.id.textView_menu_anim).performClick();
        assertTrue(container.getChildAt(0) instanceof ReaderMenuAnim);
        activity.findViewById(R.id.textView_anim_sx).performClick();
        NovelPreferenceManager manager = NovelPreferenceManager.getInstance(activity);
        // Choosing the sx anim stores index 3 and scroll mode, and the page view and
        // isHorizontalModelReadModel already see it, so the choice applies at once; the chosen
        // button is then disabled.
        assertEquals(3, manager.getAnimStyleIndex());
        assertEquals(PageMode.SCROLL, manager.getPageMode());
        assertEquals(PageMode.SCROLL, page.getPageMode());
        assertFalse(ReadConstant.isHorizontalModelReadModel(activity));
        assertFalse(activity.findViewById(R.id.textView_anim_sx).isEnabled());

        activity.showMenuPanel(ReaderNewPanel.STATE_LOCK_TIME);
        activity.findViewById(R.id.textView_locktime5).performClick();
        // textView_locktime5 maps to stored index 4 and sets FLAG_KEEP_SCREEN_ON on the window.
        assertEquals(4, manager.getLockScreenTimeIndex());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        panel.performClick();
        // Idling 1000 ms lets the panel's closing run its posted steps before its visibility and
        // state are read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(ReaderNewPanel.STATE_MAIN, panel.getState());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
