/*
 * Builds the interaction overlay for an ad from an InterceptViewConfig. It inflates one widget
 * into the config's ViewStub: a shake hand, a twist view, a slide-up finger animation, or a ripple
 * button as the fallback. It then sets the hint texts and wires an optional RegionClickView. Every
 * gesture, shake, twist, region click and tap is funnelled into the same
 * ScrollListener.onScrollChanged. The source view is passed, with per-axis shake peaks for shakes
 * and zeros for everything else. The caller receives the inflated widget and the hint views as a
 * list.
 */
package com.velmera.adx.core.intercept;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.velmera.GestureType;
import com.velmera.DisplayUtils;
import com.velmera.InterceptViewConfig;
import com.velmera.ScrollListener;
import com.velmera.adx.core.manage.MotionSensorManager;
import com.velmera.adx.model.RegionConfig;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.view.RegionClickView;
import com.velmera.adx.view.RippleBorderButton;
import com.velmera.adx.view.ShakeHandView;
import com.velmera.adx.view.TwistView;
import com.velmera.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class InterceptViewBuilder {
    private final InterceptViewConfig config;

    public InterceptViewBuilder(InterceptViewConfig config) {
        this.config = config;
    }

    /**
     * A ViewStub can be inflated only once, because it removes itself from its parent. A second
     * build on the same stub therefore throws here and yields null instead of a widget.
     */
    private View inflateStub(ViewStub stub, int layoutResId) {
        try {
            stub.setLayoutResource(layoutResId);
            return stub.inflate();
        } catch (Exception e) {
            LogUtil2.error("inflateStub failed: " + e.getMessage());
            return null;
        }
    }

    private void applyViewSize(View view, int width, int height) {
        // A non-positive width leaves the view at its layout size. A missing height makes the view
        // square, for example width 120 and height 0 gives 120x120.
        if (view == null || width <= 0) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        if (height <= 0) height = width;
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    private void applyViewWidth(View view, int width) {
        // Always square: the height is left at 0, so applyViewSize copies the width into it.
        applyViewSize(view, width, 0);
    }

    // ==== Click 监听 ====
    private void setClickAction(View view, View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(listener);
    }
    // ==== 点击回调适配 ====
    private void notifyCallback(ScrollListener listener,View view, int xMaxAcc, int yMaxAcc, int zMaxAcc) {
        // A null listener is allowed; events are then dropped silently.
        if (listener != null) {
            listener.onScrollChanged(view, xMaxAcc, yMaxAcc, zMaxAcc);
        }
    }

    // ==== Ripple Button ====
    private View buildRippleButton(ViewStub stub,  ScrollListener listener) {
        View container = inflateStub(stub, R.layout.lm_view_intercept_button_ripple_border);
        if (container == null) return null;

        RippleBorderButton button = container.findViewById(R.id.intercept_button_ripple_border_view);
        if (button == null) return null;

        // The margin is in dp and is converted, but the height is used as a raw value without
        // conversion. For example, a 1080 px screen with a 20 dp margin at density 3 gives 1080 -
        // 60 = 1020 px.
        int width = DisplayUtils.getScreenWidth()-DisplayUtils.dpToPxRounded(config.getButtonMargin());
        int height = (int) config.getButtonHeight();
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            button.setLayoutParams(params);
        }
        String btnText = config.getButtonText();
        button.setText(StringUtil.isEmpty(btnText) ? "点击跳转至详情页或第三方应用" : btnText);
        button.setTextSize(config.getButtonTextSize());
        button.setTextColor(config.getButtonTextColor());
        setClickAction(button, (v) -> notifyRippleClick(listener,button,v));

        // The button itself is returned, not its inflated container, so it is the button that goes
        // into the caller's list.
        return button;
    }

    private void notifyRippleClick(ScrollListener listener, RippleBorderButton button, View v) {
       notifyCallback(listener,button,0,0,0);
    }

    // ==== Shake View ====
    private View buildShakeView(ViewStub stub, ScrollListener listener) {
        View container = inflateStub(stub, R.layout.lm_view_intercept_animator_shake_hand);
        if (container == null) return null;

        ShakeHandView shakeHandView = container.findViewById(R.id.intercept_animator_shake_hand_view);
        if (shakeHandView == null) return null;

        // The shake peaks from the detector are passed through unchanged, unlike taps, which
        // report zeros.
        shakeHandView.setShakeListener((x,y,z)->{
            notifyShake(listener,shakeHandView,x,y,z);
        });

        int width = config.getShakeViewSize();
        applyViewWidth(shakeHandView, width);
        // A non-positive sensitivity is skipped, so the view keeps its own default.
        if (config.getShakeSensitivity() > 0) shakeHandView.setSensitivity(config.getShakeSensitivity());

        setClickAction(shakeHandView, (v) -> notifyShakeClick(listener,shakeHandView,v));

        return shakeHandView;
    }

    private void notifyShake(ScrollListener listener, ShakeHandView shakeHandView, int x, int y, int z) {
        notifyCallback(listener,shakeHandView,x,y,z);
    }
    private void notifyShakeClick(ScrollListener listener, ShakeHandView shakeHandView, View v) {
        notifyCallback(listener,shakeHandView,0,0,0);
    }

    // ==== Twist View ====
    private View buildTwistView(ViewStub stub, ScrollListener listener) {
        View container = inflateStub(stub, R.layout.lm_view_intercept_animator_twist);
        if (container == null) return null;

        TwistView twistHandView = container.findViewById(R.id.intercept_animator_twist_view);
        if (twistHandView == null) return null;

        int width = config.getTwistViewSize();
        applyViewWidth(twistHandView, width);
        if (config.getTwistSensitivity() > 0) twistHandView.setSensitivity(config.getTwistSensitivity());

        twistHandView.setTwistListener(new MotionSensorManager.TwistListener() {
            @Override
            public void onTwistProgress(float fl1) {
            }

            @Override
            public void onTwist() {
                notifyCallback(listener,twistHandView,0,0,0);
            }
        });

        setClickAction(twistHandView, v -> notifyTwistClick(listener,twistHandView,v));
        return twistHandView;
    }

    private void notifyTwistClick(ScrollListener listener, TwistView twistModuleView, View v) {
        notifyCallback(listener,twistModuleView,0,0,0);
    }

    // ==== Finger Progress View ====
    private View buildFingerProgressView(ViewStub stub) {
        View container = inflateStub(stub, R.layout.lm_view_intercept_animator_finger_progress);
        if (container == null) return null;

        // No listener is attached here; in slide mode the upward swipe is detected by the
        // RegionClickView's gesture region.
        View fingerView = container.findViewById(R.id.intercept_animator_finger_progress_view);
        if (fingerView != null) {
            applyViewSize(fingerView, config.getFingerWidth(), config.getFingerHeight());
        }
        return fingerView;
    }

    /**
     * The given texts replace the current ones only when they are non-empty. With forceHide true,
     * the configured visibilities are not applied and each hint view keeps whatever visibility it
     * already has.
     */
    private void setHintTexts(String fallbackHint, String fallbackSubHint, boolean forceHide) {
        TextView hintsText = config.getHintView();
        if (hintsText != null) {
            if (!forceHide) hintsText.setVisibility(config.getHintVisibility());
            if (!StringUtil.isEmpty(fallbackHint)) hintsText.setText(fallbackHint);
        }
        TextView subHintText = config.getSubHintView();
        if (subHintText != null) {
            if (!forceHide) subHintText.setVisibility(config.getSubHintVisibility());
            if (!StringUtil.isEmpty(fallbackSubHint)) subHintText.setText(fallbackSubHint);
        }
    }

    // ==== 主入口，按类型初始化 ====
    public List<View> showInterceptViews( ScrollListener listener) {
        if (config == null) {
            LogUtil2.error("showInterceptView interceptViewConfig == null");
            return null;
        }

        // The configured texts survive only in the ripple branch; every gesture type overwrites
        // them with fixed wording below.
        String hint = config.getHintText();
        String subHint = config.getSubHintText();
        ViewStub stub = config.getViewStub();
        if (stub == null) {
            LogUtil2.warn("showInterceptView stub == null");
            return null;
        }

        List<View> list = new ArrayList<>();
        int type = config.getInteractionType();
        boolean force = false;
        RegionClickView regionClickView = config.getRegionClickView();
        RegionConfig rc = new RegionConfig();
        // Region clicks are enabled only when the config defines a click region, and its four
        // percentages are copied across.
        if(config.getClickRegion()!=null){
            rc.clickLeftPercent = config.getClickRegion().leftPercent;
            rc.clickTopPercent = config.getClickRegion().topPercent;
            rc.clickRightPercent = config.getClickRegion().rightPercent;
            rc.clickBottomPercent = config.getClickRegion().bottomPercent;
            rc.enableClick = true;
        }
        if (type == GestureType.SHAKE.getValue()) {
            View shake=buildShakeView(stub,listener);
            if(shake!=null) {
                list.add(shake);
            }
            hint = "摇一摇 或 点击图标";
            subHint = "跳转详情或第三方应用";
            force = true;
        } else if (type == GestureType.TWIST.getValue()){
            View twist = buildTwistView(stub,listener);
            if(twist!=null) {
                list.add(twist);
            }
            hint = "扭一扭 或 点击图标";
            subHint = "跳转详情或第三方应用";
            force = true;
        } else if (type == GestureType.SLIDE.getValue()){
            View slide = buildFingerProgressView(stub);
            if(slide!=null) {
                list.add(slide);
            }
            if(regionClickView!=null){
                // The swipe area is the lower half of the region view, from 50% to 100% of its
                // height and across its full width, with a trigger distance of 50.
                rc.enableGesture = true;
                rc.gestureLeftPercent =  0;
                rc.gestureTopPercent = 50;
                rc.gestureRightPercent =  100;
                rc.gestureBottomPercent = 100;
                rc.gestureTriggerDistance = 50;
            }
            hint = "向上滑动";
            subHint = "跳转详情或第三方应用";
            force = true;
        } else {
            // Any other interaction value, including unknown ones, falls back to the ripple
            // button.
            View ripple=buildRippleButton(stub,listener);
            if(ripple!=null) {
                list.add(ripple);
            }
        }

        // For shake, twist and slide, force is true, so only the texts change and visibility is
        // left as is.
        setHintTexts(hint, subHint, force);
        if(config.getHintView()!=null) list.add(config.getHintView());
        if(config.getSubHintView()!=null) list.add(config.getSubHintView());
        if(regionClickView!=null){
            // A gesture move and a region click both report zeros with the region view as the
            // source, the same as a plain tap on the widget.
            regionClickView.setListener(new RegionClickView.GestureListener() {
                @Override
                public void onGestureMove(float fl, float fl1) {
                    if(listener!=null){
                        listener.onScrollChanged(regionClickView,0,0,0);;
                    }
                }

                @Override
                public void onRegionClick() {
                    if(listener!=null){
                        listener.onScrollChanged(regionClickView,0,0,0);
                    }
                }
            });
            // The region config is applied even when no click region was set. In that case click
            // stays disabled, and only slide mode turns on the gesture region.
            regionClickView.setRegionConfig(rc);

        }
        return list;
    }
}
