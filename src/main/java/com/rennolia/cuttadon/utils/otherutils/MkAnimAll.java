/*
 * Builds Android view animations that slide a view in or out. showUp and showOut return an
 * unstarted AnimationSet holding one translation, sized as a fraction of the view's own width or
 * height and chosen by a direction code, with the caller's delay and duration; the caller must
 * start it. The fadeOut and fadeIn pairs start their animation on the given view themselves, move
 * it by a fixed pixel distance over 400 ms, and set the view GONE after the exit or VISIBLE at the
 * start of the entry.
 */
package com.rennolia.cuttadon.utils.otherutils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class MkAnimAll {
    /**
     * Direction codes matched by the literal cases in showUp and showOut; any other value falls
     * through to their default branch.
     */
    public static final int DIRECTION_FROM_BUTTOM = 0;
    public static final int DIRECTION_FROM_RIGHT = 1;
    public static final int DIRECTION_FROM_CENTER = 2;
    public static final int DIRECTION_FROM_LEFT = 3;
    public static final int DIRECTION_FROM_TOP = 4;

    /**
     * Gravity codes read by fadeOut and fadeIn to pick the slide direction; GRAVITY_LEFT also
     * serves as their default.
     */
    public static final class Constants {
        public static final int GRAVITY_LEFT = 0;
        public static final int GRAVITY_RIGHT = 1;
        public static final int GRAVITY_TOP = 2;
        public static final int GRAVITY_BOTTOM = 3;
    }

    /**
     * Returns a set that slides the view from an offset back to its laid-out place; offsets are
     * fractions of the view's own size, so 0.9 on a 200 px tall view starts 180 px lower. Nothing
     * is started here.
     */
    public static AnimationSet showUp(long delayTime, long Duration, int Direction) {

        // true makes each child use the set's interpolator instead of its own.
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation showAnimation = null;

        switch (Direction) {

            // DIRECTION_FROM_BUTTOM: Y moves from 0.9 of the view height below its place up to 0,
            // while X stays put.
            case 0:

                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, .9f, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);

                break;

            case 1:

                // DIRECTION_FROM_RIGHT: X moves from half the view width to the right back to 0;
                // code 2 below uses exactly the same values.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);

                break;

            case 2:

                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);

                break;

            case 3:

                // DIRECTION_FROM_LEFT: X starts half a width to the left of the view's place.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);

                break;

            case 4:

                // DIRECTION_FROM_TOP: Y starts half a height above the view's place.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, -0.5F, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);

                break;

            default:

                // Unknown codes start two full widths to the right, so the view enters from well
                // outside its own bounds.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2.0F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                showAnimation.setDuration(Duration);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(Duration);
        alphaAnimation.setStartOffset(delayTime);
        // The delay is set on the translation, the only animation added to the set, so it
        // postpones the whole movement.
        showAnimation.setStartOffset(delayTime);
        animationSet.addAnimation(showAnimation);
        return animationSet;
    }

    /**
     * Reverse of showUp: the view slides from its laid-out place to an offset given as a fraction
     * of its own size, e.g. 0.5 of a 300 px width ends 150 px to the right.
     */
    public static AnimationSet showOut(long delayTime, long Duration, int Direction) {

        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation hiddenAnimation = null;
        switch (Direction) {

            // DIRECTION_FROM_BUTTOM here ends half a height lower.
            case 0:

                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5f);

                hiddenAnimation.setDuration(Duration);

                break;

            case 1:

                // Codes 1 and 2 both end half a width to the right.
                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                hiddenAnimation.setDuration(Duration);

                break;

            case 2:

                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                hiddenAnimation.setDuration(Duration);

                break;

            case 3:

                // Code 3 ends half a width to the left; code 4 below ends half a height higher.
                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        -0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                hiddenAnimation.setDuration(Duration);

                break;

            case 4:

                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.5f);

                hiddenAnimation.setDuration(Duration);

                break;

            default:

                // Unknown codes move the view two widths to the right.
                hiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                        2.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f);

                hiddenAnimation.setDuration(Duration);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(Duration);

        hiddenAnimation.setStartOffset(delayTime);
        alphaAnimation.setStartOffset(delayTime);
        animationSet.addAnimation(hiddenAnimation);
        return animationSet;
    }


    /*滑动消失，渐隐效果*/
    public static void fadeOut(final View view) {
        // Gravity 0 is GRAVITY_LEFT and a distance of 0 gives a zero translation, so only the fade
        // shows.
        fadeOut(view, 0, 0);
    }

    /*滑动消失，并渐隐效果，滑动方向，距离*/
    public static void fadeOut(final View view, final int gravity, final int values) {
        // 消失动画,透明度从1到0
        Animation fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(400);
        fadeOutAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        // The faded state is not kept after the end; hiding the view is left to the end listener.
        fadeOutAnim.setFillAfter(false);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also gives up the view's layout space, not only its drawing.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 平移动画，减速
        Animation transAnim;
        // Distances are absolute pixels from the view's current place; with values 100,
        // GRAVITY_TOP ends 100 px above and GRAVITY_BOTTOM 100 px below. A negative values
        // reverses each direction.
        switch (gravity) {
            case Constants.GRAVITY_RIGHT:
                transAnim = new TranslateAnimation(0, values, 0, 0);
                break;
            case Constants.GRAVITY_TOP:
                transAnim = new TranslateAnimation(0, 0, 0, -values);
                break;
            case Constants.GRAVITY_BOTTOM:
                transAnim = new TranslateAnimation(0, 0, 0, values);
                break;
            case Constants.GRAVITY_LEFT:
            default:
                // Unknown gravity codes slide left, the same as GRAVITY_LEFT.
                transAnim = new TranslateAnimation(0, -values, 0, 0);
                break;
        }
        transAnim.setDuration(400);
        transAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        // 组合动画
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeOutAnim);
        set.addAnimation(transAnim);
        // Starting on the view replaces any animation already running on it.
        view.startAnimation(set);
    }

    /*滑动显示*/
    public static void fadeIn(final View view) {
        // With gravity 0 and distance 0 the view just becomes visible, with no movement.
        fadeIn(view, 0, 0);
    }

    /*滑动显示，滑动方向，距离*/
    public static void fadeIn(final View view, final int gravity, final int values) {
        // 透明度保持不变，开始时设为可见
        Animation fadeInAnim = new AlphaAnimation(1, 1);
        fadeInAnim.setDuration(400);
        fadeInAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        fadeInAnim.setFillAfter(false);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 位移
        Animation transAnim;
        // The view starts values pixels away on the gravity side and moves back to its place; e.g.
        // GRAVITY_RIGHT with 80 starts 80 px to the right.
        switch (gravity) {
            case Constants.GRAVITY_RIGHT:
                transAnim = new TranslateAnimation(values, 0, 0, 0);
                break;
            case Constants.GRAVITY_TOP:
                transAnim = new TranslateAnimation(0, 0, -values, 0);
                break;
            case Constants.GRAVITY_BOTTOM:
                transAnim = new TranslateAnimation(0, 0, values, 0);
                break;
            case Constants.GRAVITY_LEFT:
            default:
                transAnim = new TranslateAnimation(-values, 0, 0, 0);
                break;
        }
        transAnim.setDuration(400);
        transAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        // 组合动画
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeInAnim);
        set.addAnimation(transAnim);
        view.startAnimation(set);
    }
}
