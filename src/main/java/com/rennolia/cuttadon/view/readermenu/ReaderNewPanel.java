/*
 * Overlays the reader screen with a menu panel that shows one submenu at a time and pads its edges
 * so the menu clears the screen notch, the navigation bar and the bottom ad area. menuState
 * selects which submenu showMainMenu creates on first use and swaps into the container.
 * hideMainMenu hands a HideRunnable to the submenu on screen, and that runnable hides the panel
 * and calls applyScreen(0). The Context is always cast to MkNovelBaseReaderActivity for fullscreen
 * mode, ad height, orientation and color style. While the panel is attached, a content observer on
 * the navigation-bar URI recomputes the padding when that setting changes.
 */
package com.rennolia.cuttadon.view.readermenu;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.interfaces.Menuable;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.MkHwSysUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.yyxk.xlog.KLog;

import org.simple.eventbus.EventBus;

public class ReaderNewPanel extends RelativeLayout implements Menuable {
    /**
     * showMainMenu has a case for MAIN, VOICE, ANIM, AUTO_READ and LOCK_TIME; any other value
     * makes the panel visible and re-padded but leaves the container's current child in place.
     */
    public static final int STATE_MAIN = 1;
    public static final int STATE_BRIGHTNESS = 2;
    public static final int STATE_VOICE = 3;
    public static final int STATE_SETTING = 4;
    public static final int STATE_ANIM = 5;
    public static final int STATE_AUTO_READ = 6;
    public static final int STATE_LOCK_TIME = 8;

    /**
     * The state survives a hide unless hideMainMenu is called with resetState true, so the next
     * showMainMenu reopens the same submenu.
     */
    public int menuState = STATE_MAIN;
    private ReaderMenuMain readerMenuMain;
    private ReaderMenuVoice readerMenuVoice;
    private ReaderMenuAnim readerMenuAnim;
    private ReaderMenuLockTime readerMenuLockTime;
    private ReaderMenuAutoRead readerMenuAutoRead;
    private FrameLayout layoutMenucontainer;
    private View leftPaddingView;
    private View rightPaddingView;
    private View bottomPaddingView;
    /**
     * Index 1 is used as the left padding width in landscape; a null result from MkHwSysUtils
     * becomes {0, 0}, giving no notch padding.
     */
    private int[] notchSize;
    private Uri navigationBarUri;
    private int navigationBarSize;

    /**
     * The Handler is created on the thread that constructs the view, so onChange, and with it
     * resetPadding, runs on that thread's looper.
     */
    private ContentObserver mNavigationStatusObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            resetPadding();
        }
    };

    public ReaderNewPanel(Context context) {
        this(context, null);
    }

    public ReaderNewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this panel, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.mk_view_reader_panel, this, true);
        layoutMenucontainer = findViewById(R.id.layout_menuContainer);
        leftPaddingView = findViewById(R.id.leftPaddingView);
        rightPaddingView = findViewById(R.id.rightPaddingView);
        bottomPaddingView = findViewById(R.id.bottomPaddingView);
        notchSize = MkHwSysUtils.getNotchSize();
        notchSize = notchSize == null ? new int[]{0, 0} : notchSize;
        navigationBarUri = MkHwSysUtils.getNavigationBarUri();
        // Read once at construction; later resetPadding calls reuse this height and do not query
        // it again.
        navigationBarSize = ImmersionBar.getNavigationBarHeight(getActivity());
        // A tap on the panel outside any submenu asks the activity to close the menu.
        this.setOnClickListener(view -> getActivity().hideMenuPanel(true));
        initObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the observer is active only while
        // the panel is in a window.
        getContext().getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // notifyForDescendants is true, so changes to URIs below navigationBarUri also trigger
        // resetPadding.
        getContext().getContentResolver().registerContentObserver(navigationBarUri, true, mNavigationStatusObserver);
    }

    public void setState(int state) {
        menuState = state;
    }

    public int getState() {
        return menuState;
    }

    public void showMainMenu() {
        this.setVisibility(View.VISIBLE);
        // Padding is recomputed before the submenu is added, so it reflects the current
        // orientation, multi-window mode and navigation bar.
        resetPadding();
        switch (menuState) {
            case STATE_MAIN:
                addReaderMenuMain();
                break;
            case STATE_VOICE:
                addReaderMenuVoice();
                break;
            case STATE_ANIM:
                addReaderMenuAnim();
                break;
            case STATE_LOCK_TIME:
                addReaderMenuLockTime();
                break;
            case STATE_AUTO_READ:
                addReaderMenuAutoRead();
                break;
        }
    }

    private void addReaderMenuMain() {
        // The main menu passes 1 to applyScreen, every other submenu passes 2, and hiding passes
        // 0.
        applyScreen(1);
        if (readerMenuMain == null) {
            readerMenuMain = new ReaderMenuMain(getContext());
            readerMenuMain.setListener(style -> resetColorStyle(style));
        }
        addMenu(readerMenuMain);
        readerMenuMain.show();
    }

    /**
     * Builds the main menu the same way addReaderMenuMain does, so the color listener is attached
     * whichever path creates it first.
     */
    public ReaderMenuMain getReaderMenuMain() {
        if (readerMenuMain == null) {
            readerMenuMain = new ReaderMenuMain(getContext());
            readerMenuMain.setListener(style -> resetColorStyle(style));
        }
        return readerMenuMain;
    }

    private void addReaderMenuVoice() {
        applyScreen(2);
        if (readerMenuVoice == null) {
            readerMenuVoice = new ReaderMenuVoice(getContext());
        }
        addMenu(readerMenuVoice);
        readerMenuVoice.show();
    }

    /**
     * Returns null until the voice submenu has been shown once.
     */
    public ReaderMenuVoice getReaderMenuVoice() {
        return readerMenuVoice;
    }


    private void addReaderMenuAnim() {
        applyScreen(2);
        if (readerMenuAnim == null) {
            readerMenuAnim = new ReaderMenuAnim(getContext());
        }
        addMenu(readerMenuAnim);
        readerMenuAnim.show();
    }

    private void addReaderMenuLockTime() {
        applyScreen(2);
        if (readerMenuLockTime == null) {
            readerMenuLockTime = new ReaderMenuLockTime(getContext());
        }
        addMenu(readerMenuLockTime);
        readerMenuLockTime.show();
    }

    private void addReaderMenuAutoRead() {
        applyScreen(2);
        if (readerMenuAutoRead == null) {
            readerMenuAutoRead = new ReaderMenuAutoRead(getContext());
        }
        addMenu(readerMenuAutoRead);
        readerMenuAutoRead.show();
    }

    private void addMenu(View view) {
        // Clearing first keeps at most one submenu in the container; hideMainMenu depends on this
        // when it reads child 0.
        layoutMenucontainer.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutMenucontainer.addView(view, params);
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the submenu measures to
        // its content size right away.
        view.measure(0, 0);
    }

    public void applyScreen(int type) {
        // Throws ClassCastException if the panel is hosted by any other Context.
        MkNovelBaseReaderActivity readerActivity = (MkNovelBaseReaderActivity) getContext();
        readerActivity.applyFullscreen(type);
    }

    public void hideMainMenu(boolean resetState) {
        // If the panel is already hidden, only the optional state reset is applied; no hide
        // callback runs and applyScreen(0) is not called again.
        if (getVisibility() != VISIBLE) {
            if (resetState) {
                setState(STATE_MAIN);
            }
            return;
        }
        // An empty container has nothing to hide, so the final step runs immediately.
        if (layoutMenucontainer.getChildCount() == 0) {
            new HideRunnable(resetState).run();
            return;
        }
        View view = layoutMenucontainer.getChildAt(0);
        if (view instanceof ReaderMenuMain) {
            readerMenuMain.hide(new HideRunnable(resetState));
        } else if (view instanceof ReaderMenuVoice) {
            readerMenuVoice.hide(new HideRunnable(resetState));
        } else if (view instanceof ReaderMenuAnim) {
            readerMenuAnim.hide(new HideRunnable(resetState));
        } else if (view instanceof ReaderMenuAutoRead) {
            readerMenuAutoRead.hide(new HideRunnable(resetState));
        } else if (view instanceof ReaderMenuLockTime) {
            readerMenuLockTime.hide(new HideRunnable(resetState));
        }
    }

    /**
     * The final step of hiding, run after the submenu's hide or directly when the container is
     * empty.
     */
    private class HideRunnable implements Runnable {

        private boolean resetState;

        HideRunnable(boolean resetState) {
            this.resetState = resetState;
        }

        @Override
        public void run() {
            if (resetState) {
                setState(STATE_MAIN);
            }
            // INVISIBLE rather than GONE keeps the panel's layout space while it is not drawn.
            ReaderNewPanel.this.setVisibility(INVISIBLE);
            applyScreen(0);
        }
    }


    private MkNovelBaseReaderActivity getActivity() {
        return (MkNovelBaseReaderActivity) getContext();
    }

    /**
     * Sets the sizes of the three edge spacers. In multi-window mode all three are 0. In portrait
     * the left and right spacers are 0 and the bottom one gets a computed height. In landscape the
     * bottom spacer is 0, the left one is the notch size and the right one is the navigation bar
     * height or 0.
     */
    public void resetPadding() {
        int adHeight = getActivity().bottom_adHeight;
        boolean hasNavigationBar = ImmersionBar.hasNavigationBar(getContext());
        boolean isInMultiWindow = false;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // isInMultiWindowMode exists only from API 24, so older devices keep false and go on
            // to the orientation checks.
            isInMultiWindow = ((Activity) getContext()).isInMultiWindowMode();
        }

        ColorStyle colorStyle = null;
        MkNovelBaseReaderActivity activity = (MkNovelBaseReaderActivity) getContext();
        KLog.e("isInMultiWindow:" + isInMultiWindow);
        colorStyle = activity.getReaderColorStyle();
        if (isInMultiWindow) {
            KLog.e("if isInMultiWindow");
            ViewGroup.LayoutParams leftLayoutParams = leftPaddingView.getLayoutParams();
            leftLayoutParams.width = 0;
            leftPaddingView.setLayoutParams(leftLayoutParams);
            ViewGroup.LayoutParams rightLayoutParams = rightPaddingView.getLayoutParams();
            rightLayoutParams.width = 0;
            rightPaddingView.setLayoutParams(rightLayoutParams);
            ViewGroup.LayoutParams bottomLayoutParams = bottomPaddingView.getLayoutParams();
            bottomLayoutParams.height = 0;
            bottomPaddingView.setLayoutParams(bottomLayoutParams);

        } else if (activity.isPortrait()) {
                    int readBottomSwitch = activity.readBottomSwitch;
        //竖屏状态需要
        KLog.e("else if activity.isPortrait()");
        ViewGroup.LayoutParams leftLayoutParams = leftPaddingView.getLayoutParams();
        leftLayoutParams.width = 0;
        leftPaddingView.setLayoutParams(leftLayoutParams);
        ViewGroup.LayoutParams rightLayoutParams = rightPaddingView.getLayoutParams();
        rightLayoutParams.width = 0;
        rightPaddingView.setLayoutParams(rightLayoutParams);
        KLog.e(readBottomSwitch + " hasNavigationBar:" + hasNavigationBar);
        ViewGroup.LayoutParams bottomLayoutParams = bottomPaddingView.getLayoutParams();
        // Portrait bottom height: with no navigation bar and readBottomSwitch 0 it is 0, otherwise
        // the ad height is kept. With a navigation bar, an ad height of 0 or less or a switch of 0
        // gives the bar height, for example a bar of 126 gives 126.
        if (!hasNavigationBar) {
            if (readBottomSwitch == 0) {
                KLog.e("else if");
                adHeight = 0;
            } else {
                KLog.e("else else else");
            }
        } else if (adHeight <= 0 || readBottomSwitch == 0) {
            KLog.e("if if");
            adHeight = navigationBarSize;
        } else {
            KLog.e("if else");
        }
        //底侧补丁
        bottomLayoutParams.height = adHeight;
        bottomPaddingView.setLayoutParams(bottomLayoutParams);
        } else {
            KLog.e("else");
            //横屏
            ViewGroup.LayoutParams bottomLayoutParams = bottomPaddingView.getLayoutParams();
            bottomLayoutParams.height = 0;
            bottomPaddingView.setLayoutParams(bottomLayoutParams);

            //左侧补丁
            ViewGroup.LayoutParams leftLayoutParams = leftPaddingView.getLayoutParams();
            // Example: a notch result of {80, 96} gives a left spacer 96 wide.
            leftLayoutParams.width = notchSize[1];
            leftPaddingView.setLayoutParams(leftLayoutParams);

            //右侧补丁
            ViewGroup.LayoutParams rightLayoutParams = rightPaddingView.getLayoutParams();
            // The spacer on the right is sized to the navigation bar height when the device
            // reports a navigation bar.
            if (hasNavigationBar) {
                KLog.e("rightPaddingView if");
                rightLayoutParams.width = navigationBarSize;
            } else {
                KLog.e("rightPaddingView else");
                rightLayoutParams.width = 0;
            }
            rightPaddingView.setLayoutParams(rightLayoutParams);
        }
        // The spacers and the system navigation bar take the panel background color, so the padded
        // edges match the menu.
        if (colorStyle != null) {
            leftPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            rightPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            bottomPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            // Window.setNavigationBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setNavigationBarColor(colorStyle.panelBgColor);
            }
        }
    }

    /**
     * Called by the main menu's listener when the reader color style changes, so the spacers
     * update without recomputing sizes.
     */
    private void resetColorStyle(ColorStyle colorStyle) {
        if (colorStyle != null) {
            leftPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            rightPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            bottomPaddingView.setBackgroundColor(colorStyle.panelBgColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setNavigationBarColor(colorStyle.panelBgColor);
            }
        }
    }

    private void initObserver() {
        // Registered once, from the constructor.
        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshData() {
        // Forwards the refresh to each container child that implements Menuable; each child is
        // wrapped in its own try, so an exception is printed and the loop goes on.
        int childCount = layoutMenucontainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = layoutMenucontainer.getChildAt(i);
                if (view instanceof Menuable) {
                    try {
                        ((Menuable) view).refreshData();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
