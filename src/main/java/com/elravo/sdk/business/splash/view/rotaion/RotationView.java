/*
 * Detects a phone rotation for a splash by integrating gyroscope angular rate about one axis,
 * chosen by the rotation style. When the accumulated turn reaches the configured angle, it calls
 * the interactive's onShake; a tap does the same when the params allow clicks. The view is its own
 * SensorEventListener, registered on attach and removed on detach. The turned array and
 * lastEventNs carry the integration from one sensor event to the next. Both triggers go through
 * fire, whose flag lets onShake run at most once per view, whichever comes first.
 */
package com.elravo.sdk.business.splash.view.rotaion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.extend.DefaultInteractiveImpl;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.sdk.business.splash.constant.SplashShakeConstant;

/**
 * The rotation interaction of a splash: turning the phone by the configured angle about the
 * style's axis (fall: x, turn: y, twist: z) counts as the user's action. When clickable, a tap
 * counts too.
 */
public class RotationView extends LinearLayout implements SensorEventListener {

    /**
     * Read in the constructor and on every sensor event. shakeAngle is in degrees, and values
     * below 1 act as 1.
     */
    public static class Params {
        public SplashShakeConstant.ShakeRotation shakeRotation;
        public int shakeAngle;
        public boolean clickable;
    }

    private final Params params;
    private final DefaultInteractiveImpl interactive;
    /**
     * Accumulated signed degrees per axis; only the style's axis is ever updated. It is never
     * reset, so the turn keeps adding up across detach and re-attach.
     */
    private final float[] turned = new float[3];
    /**
     * Timestamp of the previous gyroscope event in ns. 0 means no event yet, so the first event
     * only sets the baseline.
     */
    private long lastEventNs;
    private boolean fired;

    /**
     * params must be non-null, since shakeRotation and clickable are read here at once.
     */
    public RotationView(Context context, Params params, DefaultInteractiveImpl interactive) {
        super(context);
        this.params = params;
        this.interactive = interactive;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText(hintText(params.shakeRotation));
        hint.setTextColor(0xFFFFFFFF);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (params.clickable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fire();
                }
            });
        }
    }

    /**
     * A null style or TURN falls through to the turn hint.
     */
    private static String hintText(SplashShakeConstant.ShakeRotation rotation) {
        if (rotation == SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_FALL) {
            return "向前倾斜手机";
        } else if (rotation == SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TWIST) {
            return "扭动手机";
        }
        return "转动手机";
    }

    /**
     * Maps the style to an index into the gyroscope values: FALL uses x (0), TWIST uses z (2), and
     * TURN or null uses y (1).
     */
    private int axis() {
        if (params.shakeRotation == SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_FALL) {
            return 0;
        } else if (params.shakeRotation == SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TWIST) {
            return 2;
        }
        return 1;
    }

    /**
     * Both the tap and the sensor path end here, so the flag stops the second one from reporting
     * again.
     */
    private void fire() {
        if (fired) {
            return;
        }
        fired = true;
        interactive.onShake(new ShakeParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a gyroscope, only the tap path can fire, and only when clickable is set.
        Sensor gyro = sm != null ? sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
        if (gyro != null) {
            sm.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Integrates the rate about the style's axis; the action fires when the turn reaches the angle.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastEventNs != 0) {
            // Event timestamps are in nanoseconds; dividing by 1e9 gives seconds.
            float dt = (event.timestamp - lastEventNs) / 1e9f;
            int axis = axis();
            // Rate in rad/s times dt gives radians, converted to degrees. For example, 1.5 rad/s
            // over 0.02 s adds 0.03 rad ≈ 1.72°, so a 30° turn is reached after about 18 such
            // events.
            turned[axis] += Math.toDegrees(event.values[axis] * dt);
            // abs lets a turn in either direction count. max(1, …) means an angle of 0 or below
            // still needs a 1° turn.
            if (Math.abs(turned[axis]) >= Math.max(1, params.shakeAngle)) {
                fire();
            }
        }
        // Updated after every event, the first included, so each dt spans exactly two consecutive
        // events.
        lastEventNs = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
