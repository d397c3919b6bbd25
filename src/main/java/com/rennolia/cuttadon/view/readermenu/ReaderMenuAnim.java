/*
 * Shows a bottom panel of five page-turn animation choices. show slides the panel up and calls
 * refreshData, which tints the options from the reader activity's color style and marks the stored
 * choice by disabling its view; hide slides the panel down and runs a callback when the slide
 * ends. A click maps the view to an index 0–4, saves it as a PageMode and as an index in
 * NovelPreferenceManager, and passes it to the activity. The view's Context must be a
 * MkNovelBaseReaderActivity, since getActivity casts it.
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
import com.rennolia.cuttadon.view.read.page.PageMode;

public class ReaderMenuAnim extends FrameLayout implements View.OnClickListener, Menuable {


    private LinearLayout layoutAnim;
    private TextView textviewAnim1;
    private TextView textviewAnim2;
    private TextView textviewAnim3;
    private TextView textviewAnim4;
    private TextView textviewAnim5;

    private NovelPreferenceManager manager;

    public ReaderMenuAnim(Context context) {
        this(context, null);
    }

    public ReaderMenuAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mk_view_menu_anim, this, true);
        layoutAnim = findViewById(R.id.layout_anim);

        textviewAnim1 = findViewById(R.id.textView_anim_fz);
        textviewAnim2 = findViewById(R.id.textView_anim_fg);
        textviewAnim3 = findViewById(R.id.textView_anim_py);
        textviewAnim4 = findViewById(R.id.textView_anim_sx);
        textviewAnim5 = findViewById(R.id.textView_anim_pt);


        textviewAnim1.setOnClickListener(this);
        textviewAnim2.setOnClickListener(this);
        textviewAnim3.setOnClickListener(this);
        textviewAnim4.setOnClickListener(this);
        textviewAnim5.setOnClickListener(this);



        manager = NovelPreferenceManager.getInstance(context);


    }

    public void show() {
        // Starts one panel height below its resting place; before the first measure that height is
        // 0 and the panel simply appears.
        layoutAnim.setTranslationY(layoutAnim.getMeasuredHeight());
        layoutAnim.animate()
                .translationY(0)
                .setListener(null);

        refreshData();
    }

    public void hide(Runnable runnable) {
        // Starting from 0 makes every hide slide from the fully shown position.
        layoutAnim.setTranslationY(0);
        handleAnimate(runnable);
    }

    private void handleAnimate(Runnable runnable) {
        layoutAnim.animate()
                .translationY(layoutAnim.getMeasuredHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The callback is not null-checked, so callers must pass one; it runs once
                        // the panel is fully below.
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
            // This return leaves the whole method, so the selection marking below is skipped too;
            // other theming failures are only logged and the marking still runs.
            if (style == null) {
                return;
            }
            CompatUtils.traverseViewGroup(layoutAnim, style);
            SelectorHepler selectorHepler = SelectorHepler.getInstance();

            textviewAnim1.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewAnim2.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewAnim3.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewAnim4.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));
            textviewAnim5.setBackground(selectorHepler.getEnableSelectorDrawable(getActivity(),style.tint));

        } catch (Exception e) {
            e.printStackTrace();
        }

        int animStyle = manager.getAnimStyleIndex();



        // Stored values 1–4 select the second to fifth option; 0 and any other value fall back to
        // the first.
        switch (animStyle) {
            case 1:
                resetAnimStyleView(textviewAnim2);
                break;
            case 2:
                resetAnimStyleView(textviewAnim3);
                break;
            case 3:
                resetAnimStyleView(textviewAnim4);
                break;
            case 4:
                resetAnimStyleView(textviewAnim5);
                break;
            case 0:
            default:
                resetAnimStyleView(textviewAnim1);
        }
    }

    /**
     * Exactly one option ends up disabled, which marks it as selected; a disabled view also
     * ignores clicks, so the current choice cannot be reapplied.
     */
    private void resetAnimStyleView(View view) {
        textviewAnim1.setEnabled(true);
        textviewAnim2.setEnabled(true);
        textviewAnim3.setEnabled(true);
        textviewAnim4.setEnabled(true);
        textviewAnim5.setEnabled(true);

        view.setEnabled(false);
    }



    private MkNovelBaseReaderActivity getActivity() {
        return (MkNovelBaseReaderActivity) getContext();
    }

    private void applyAnim(int  animStyle,View view) {
        resetAnimStyleView(view);
        // The index picks a PageMode by its position in values(), so the five options follow that
        // enum's declaration order.
        manager.setPageMode(PageMode.values()[animStyle]);
        manager.setAnimStyleIndex(animStyle);
        // This bound is checked after both preferences are saved, so it changes only the value
        // sent to the activity; the values 0–4 from onClick never reach it.
        if (animStyle > 5) {
            animStyle = 0;
        }
        getActivity().applyAnim(animStyle);
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        int eventId = view.getId();
        // Same option order as the switch in refreshData, so a saved index reselects the clicked
        // view on the next show.
        if (eventId == R.id.textView_anim_fz) {
            applyAnim(0,view);
        } else if (eventId == R.id.textView_anim_fg) {
            applyAnim(1,view);
        } else if (eventId == R.id.textView_anim_py) {
            applyAnim(2,view);
        } else if (eventId == R.id.textView_anim_sx) {
            applyAnim(3,view);
        } else if (eventId == R.id.textView_anim_pt) {
            applyAnim(4,view);
        }
    }


}
