/*
 * Builds the interaction views of a self-rendered splash from config values: a shake view driven
 * by the accelerometer, a rotation view handed off to RotationView, a text banner, and the px
 * margins to keep around the shake view. One shared instance serves every caller and keeps no
 * state of its own. Each shake view has its own one-shot flag and registers its sensor listener
 * only while attached to a window, so the listener lives as long as the view is on screen. Both
 * interaction views report the user's action through the given DefaultInteractiveImpl's onShake.
 */
package com.elravo.sdk.business.splash;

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
import com.elravo.sdk.business.splash.view.rotaion.RotationView;

import org.json.JSONObject;

/**
 * Makes the interaction views of a self-rendered splash: the shake view, the rotation view and
 * the bottom banner.
 */
public class SdkAdverConfigManager {

    /**
     * Threshold in m/s² above gravity, used when the shake data gives none or cannot be parsed.
     */
    private static final float DEFAULT_SHAKE_ACCELERATION = 15f;

    private static final SdkAdverConfigManager INSTANCE = new SdkAdverConfigManager();

    public static SdkAdverConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The margins (left, top, right, bottom, in px) kept around the shake view.
     */
    public void getShakeViewSpace(Context context, int[] spaceSize) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 2.75, 24 dp gives (int)(66 + 0.5) = 66 px and 48 dp
        // gives 132 px.
        int side = (int) (24 * density + 0.5f);
        int bottom = (int) (48 * density + 0.5f);
        // The caller owns the array. A null or shorter array is left untouched and the margins are
        // lost. The order is left, top, right, bottom, and top is always 0.
        if (spaceSize != null && spaceSize.length >= 4) {
            spaceSize[0] = side;
            spaceSize[1] = 0;
            spaceSize[2] = side;
            spaceSize[3] = bottom;
        }
    }

    /**
     * A "shake" hint that listens to the accelerometer: a shake stronger than the shake data's
     * acceleration ("acc", m/s², default 15) beyond gravity counts as the user's action.
     */
    public View getShakeView(Context context, final DefaultInteractiveImpl interactive, String shakeData, boolean large) {
        // Parsed once when the view is built, so the threshold is fixed for this view's lifetime.
        final float threshold = parseAcceleration(shakeData);
        LinearLayout view = new LinearLayout(context) {
            // One-shot guard: after the first qualifying shake, this view makes no further onShake
            // calls.
            private boolean fired;
            private final SensorEventListener listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // Magnitude of the acceleration vector minus standard gravity. A phone at rest
                    // reads about 9.81, so extra is near 0 and only added motion counts. For
                    // example, values (0, 0, 25) give 25 - 9.81 = 15.19, which meets the default
                    // 15.
                    float extra = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                    if (!fired && extra >= threshold) {
                        fired = true;
                        interactive.onShake(new ShakeParams());
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                // On a device without an accelerometer the view is still shown but can never fire.
                Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
                if (sensor != null) {
                    // SENSOR_DELAY_GAME gives frequent samples, so a short, sharp shake is not
                    // missed between readings.
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            }

            @Override
            protected void onDetachedFromWindow() {
                // Pairs with the registration on attach, so the sensor stops feeding a view that
                // has left the window.
                SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                if (sm != null) {
                    sm.unregisterListener(listener);
                }
                super.onDetachedFromWindow();
            }
        };
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        TextView hint = new TextView(context);
        hint.setText("摇一摇");
        hint.setTextColor(0xFFFFFFFF);
        // Text size in sp.
        hint.setTextSize(large ? 20 : 16);
        view.addView(hint);
        return view;
    }

    private static float parseAcceleration(String shakeData) {
        try {
            // JSON form: reads "acc", and a missing key gives the default; for example, {"acc":12}
            // gives 12.
            if (shakeData != null && shakeData.trim().startsWith("{")) {
                return (float) new JSONObject(shakeData).optDouble("acc", DEFAULT_SHAKE_ACCELERATION);
            } else if (shakeData != null && !shakeData.isEmpty()) {
                // Plain-number form: " 18 " gives 18. Any parse failure lands in the catch and
                // falls through to the default.
                return Float.parseFloat(shakeData.trim());
            }
        } catch (Exception ignored) {
            // the default applies
        }
        return DEFAULT_SHAKE_ACCELERATION;
    }

    public View getRotationView(Context context, DefaultInteractiveImpl interactive, RotationView.Params params, boolean large) {
        // Sensor handling and one-shot firing live in RotationView; here it is only constructed.
        return new RotationView(context, params, interactive);
    }

    /**
     * The bottom banner of a splash: a bar with the given text.
     */
    public View getBannerContainerStrategy(Context context, boolean dark, Object style, String text) {
        TextView banner = new TextView(context);
        banner.setText(text);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(0xFFFFFFFF);
        // ARGB colours: dark gives 0xCC (80%) opaque black, otherwise 0x99 (60%) opaque dark grey,
        // both under white text.
        banner.setBackgroundColor(dark ? 0xCC000000 : 0x99333333);
        // 12 dp of padding in px, rounded the same way as in getShakeViewSpace.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        banner.setPadding(pad, pad, pad, pad);
        return banner;
    }
}
