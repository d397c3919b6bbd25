/*
 * Shows a bottom panel of five lock-screen time choices for the reader. show slides the panel up
 * from below and calls refreshData, which tints the options with the activity's color style and
 * disables the view of the stored index to mark it; hide slides the panel down and runs a callback
 * at the end. A click turns the view into an index 0–4, saves it in NovelPreferenceManager and
 * hands it to the hosting MkNovelBaseReaderActivity through applyLockTime; the view's Context must
 * be that activity.
 */
package com.rennolia.cuttadon.view.readermenu;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.interfaces.Menuable;
import com.rennolia.cuttadon.utils.otherutils.ColorStyle;
import com.rennolia.cuttadon.utils.otherutils.CompatUtils;
import com.rennolia.cuttadon.utils.otherutils.SelectorHepler;
import com.rennolia.cuttadon.view.read.page.NovelPreferenceManager;

public class ReaderMenuLockTime extends FrameLayout implements View.OnClickListener, Menuable {


    private LinearLayout layoutLocktime;
    private TextView textviewLocktime1;
    private TextView textviewLocktime2;
    private TextView textviewLocktime3;
    private TextView textviewLocktime4;
    private TextView textviewLocktime5;

    /**
     * Preference store from getInstance, read in refreshData and written on each click.
     */
    private NovelPreferenceManager manager;

    public ReaderMenuLockTime(Context context) {
        this(context, null);
    }

    public ReaderMenuLockTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mk_view_menu_locktime, this, true);
        layoutLocktime = findViewById(R.id.layout_locktime);

        textviewLocktime1 = findViewById(R.id.textView_locktime1);
        textviewLocktime2 = findViewById(R.id.textView_locktime2);
        textviewLocktime3 = findViewById(R.id.textView_locktime3);
        textviewLocktime4 = findViewById(R.id.textView_locktime4);
        textviewLocktime5 = findViewById(R.id.textView_locktime5);


        textviewLocktime1.setOnClickListener(this);
        textviewLocktime2.setOnClickListener(this);
        textviewLocktime3.setOnClickListener(this);
        textviewLocktime4.setOnClickListener(this);
        textviewLocktime5.setOnClickListener(this);



        manager = NovelPreferenceManager.getInstance(context);


    }

    public void show() {
        // Begins one measured panel height below rest, so the slide brings it up into view; an
        // unmeasured panel has height 0 and does not move.
        layoutLocktime.setTranslationY(layoutLocktime.getMeasuredHeight());
        layoutLocktime.animate()
                .translationY(0)
                .setListener(null);

        refreshData();
    }

    public void hide(Runnable runnable) {
        // Resetting first makes the slide always begin from the fully shown position.
        layoutLocktime.setTranslationY(0);
        handleAnimate(runnable);
    }

    private void handleAnimate(Runnable runnable) {
        layoutLocktime.animate()
                .translationY(layoutLocktime.getMeasuredHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // runnable is never null-checked, so callers must pass one.
                        runnable.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void refreshData() {
        try {
            ColorStyle style = getActivity().getReaderColorStyle();
            // Returning here ends refreshData before the switch, so no option gets marked; an
            // exception while theming is printed and the marking continues.
            if (style == null) {
                return;
            }
            CompatUtils.traverseViewGroup(layoutLocktime, style);
            SelectorHepler selectorHepler = SelectorHepler.getInstance();

            // A separate drawable is built for each option from style.tint.
            textviewLocktime1.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewLocktime2.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewLocktime3.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewLocktime4.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewLocktime5.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));

        } catch (Exception e) {
            e.printStackTrace();
        }

        int lockTime = manager.getLockScreenTimeIndex();



        // Index 1 marks the second option and so on up to 4 marking the fifth; 0 or any unknown
        // stored value marks the first.
        switch (lockTime) {
            case 1:
                resetAnimStyleView(textviewLocktime2);
                break;
            case 2:
                resetAnimStyleView(textviewLocktime3);
                break;
            case 3:
                resetAnimStyleView(textviewLocktime4);
                break;
            case 4:
                resetAnimStyleView(textviewLocktime5);
                break;
            case 0:
            default:
                resetAnimStyleView(textviewLocktime1);
        }
    }

    /**
     * Re-enables all five, then disables only the given view, so one option stays marked and
     * cannot be clicked again.
     */
    private void resetAnimStyleView(View view) {
        textviewLocktime1.setEnabled(true);
        textviewLocktime2.setEnabled(true);
        textviewLocktime3.setEnabled(true);
        textviewLocktime4.setEnabled(true);
        textviewLocktime5.setEnabled(true);

        view.setEnabled(false);
    }



    private MkNovelBaseReaderActivity getActivity() {
        return (MkNovelBaseReaderActivity) getContext();
    }
    private void applyLockTime(int locktime,View view) {
        resetAnimStyleView(view);
        manager.setLockScreenTimeIndex(locktime);
        // The clamp runs after the index is saved, so an out-of-range value would be stored as is
        // but sent to the activity as 0, e.g. 7 is saved and 0 applied; onClick only passes 0–4.
        if(locktime<0||locktime>5){
            locktime=0;
        }
        getActivity().applyLockTime(locktime);
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        int eventId = view.getId();
        // Indexes follow the same order as the switch in refreshData, so the clicked view is the
        // one marked again on the next show.
        if (eventId == R.id.textView_locktime1) {
            applyLockTime(0,view);
        } else if (eventId == R.id.textView_locktime2) {
            applyLockTime(1,view);
        } else if (eventId == R.id.textView_locktime3) {
            applyLockTime(2,view);
        } else if (eventId == R.id.textView_locktime4) {
            applyLockTime(3,view);
        } else if (eventId == R.id.textView_locktime5) {
            applyLockTime(4,view);
        }


    }


}
