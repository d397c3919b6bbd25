/*
 * Holds one process-wide SensorManager with the default accelerometer and gyroscope. It connects a
 * ShakeDetector to the accelerometer and a TwistDetector to the gyroscope, both at game rate.
 * Registering a listener first tears down the previous one of the same kind, so at most one shake
 * and one twist listener are live. Sensitivity setters pass straight to the detectors and take
 * effect on the next sample. Sensor errors are printed and swallowed, so a failed register leaves
 * that gesture inactive without telling the caller.
 */
package com.velmera.adx.core.manage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velmera.common.utils.ThreadUtils;

public class MotionSensorManager {
    public interface ShakeListener {
        void onShake(int xAxis,int yAxis,int zAxis);
    }

    public interface TwistListener {
        void onTwistProgress(float progress);
        void onTwist();
    }

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance. The
     * context is used only to look up the sensor service and is not stored; later contexts are
     * ignored.
     */
    private static volatile MotionSensorManager instance;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor gyroscope;
    private boolean shakeRegistered = false;
    private boolean twistRegistered = false;
    private final ShakeDetector shakeDetector = new ShakeDetector();

    private final TwistDetector twistDetector = new TwistDetector();
    private ShakeListener shakeListener;
    private TwistListener twistListener;

    private MotionSensorManager(Context context) {
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            initSensors();
        }catch (Exception e){
            System.err.print(e.getMessage());
        }
    }

    public static MotionSensorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MotionSensorManager.class) {
                if (instance == null) {
                    instance = new MotionSensorManager(context);
                }
            }
        }
        return instance;
    }

    private void initSensors() {
        // getDefaultSensor returns null when the device lacks that sensor; hasGyroscope exposes
        // this for the twist case.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    // --- Configuration ---

    public void setShakeSensitivity(float threshold) {
        shakeDetector.setThreshold(threshold);
    }

    public void setTwistSensitivity(float sensitivity) {
        twistDetector.setSensitivity(sensitivity);
    }

    // --- Register Listeners ---

    public void registerShakeListener(ShakeListener listener) {
        try {
            // Unregistering first clears shakeListener when a listener was registered, so a new
            // listener replaces the old one.
            unregisterShake();
            if (this.shakeListener != null) return;

            this.shakeListener = listener;
            shakeDetector.setShakeListener(listener);
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            shakeRegistered = true;
        }catch (Exception e){
            System.err.print(e.getMessage());
        }
    }

    public void registerTwistListener(TwistListener listener) {
        try{

            unregisterTwist();
            // Without a gyroscope, twist detection silently does nothing.
            if (this.twistListener != null || gyroscope == null){
                return;
            }

            this.twistListener = listener;
            twistDetector.setTwistListener(listener);
            sensorManager.registerListener(twistDetector, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            twistRegistered = true;
        }catch (Exception e){
            System.err.print(e.getMessage());
        }
    }

    public boolean hasGyroscope() {
        return gyroscope != null;
    }

    // --- Unregister ---

    public void unregisterAll() {
        unregisterShake();
        unregisterTwist();
    }

    public void unregisterShake() {
        try{
            if (shakeRegistered) {
                sensorManager.unregisterListener(shakeDetector);
                shakeListener = null;
            }
        }catch (Exception e){
            System.err.print(e.getMessage());
        }finally {
            // The flag is cleared in finally, so a failed unregister still lets the next register
            // proceed.
            shakeRegistered = false;
        }
    }

    public void unregisterTwist() {
        try{
            if (twistRegistered) {
                sensorManager.unregisterListener(twistDetector);
                twistListener = null;
            }
        }catch (Exception e){
            System.err.print(e.getMessage());
        }finally {
            twistRegistered = false;
        }
    }
    /**
     * Turns gyroscope rotation into a progress level from 0 to 1. It high-pass filters the x and y
     * rates, builds up level during short twist windows, and fires onTwist once when the level
     * reaches 1. After 1500 ms the level is reset to 0 and completion is re-armed.
     */
    public static class TwistDetector implements SensorEventListener {
        // ---- Configuration ----
        private static final float DEFAULT_SENSITIVITY = 0.4f;
        private static final long TWIST_WINDOW_MS = 400;
        private static final float DECAY_RATE = 0.015f;
        private static final long RESET_DELAY_MS = 3000;

        // ---- State ----
        private float sensitivity = 1.0f;
        /**
         * Until setSensitivity is called, these defaults apply: threshold 1.5, gain 0.4, and up to
         * 0.25 of level per window. These differ from what setSensitivity(1) produces, where
         * maxLevel is 0.12.
         */
        private float triggerThreshold = 1.5f;
        private float gainPerStep = 0.4f;
        private float maxLevel = 0.25f;
        private float damping = 1.0f;

        private boolean inTwist = false;
        private float accumulated = 0;
        private long twistStartTime = 0;
        private float level = 0f;
        private long lastTwistTime = 0;
        private boolean completed = false;

        private TwistListener listener;
        private long lastTimestamp = 0;

        // ---- Filter ----
        private final float baseThreshold = 1.5f;
        private final float[] smoothed = new float[3];

        private TwistDetector() {
        }

        // ---- Decay ----
        private void decayLevel() {
            // If a partial level gets no increment for over 3000 ms, it is cut to a tenth and the
            // timer restarts. For example, 0.5 becomes 0.05, then 0.005 after another idle 3 s.
            long now = System.currentTimeMillis();
            if (level > 0f && level < 1f && (now - lastTwistTime) > RESET_DELAY_MS) {
                level *= 0.1f;
                notifyProgress();
                lastTwistTime = now;
            }
        }

        // ---- High-pass filter ----
        private float[] highPass(float[] values, float dt) {
            // A first-order filter with cutoff 1.5 × damping. smoothed keeps the low-frequency
            // part across events, and the result is the input minus that part. For example, with
            // damping 1 and dt 0.02, rc ≈ 0.106 and alpha ≈ 0.828.
            float cutoff = 1.5f * damping;
            float rc = 1.0f / (2f * 3.14f * cutoff);
            float alpha = (float) Math.exp(-dt / rc);
            float[] result = new float[3];

            for (int i = 0; i < 3; i++) {
                smoothed[i] = alpha * smoothed[i] + (1.0f - alpha) * values[i];
                result[i] = values[i] - smoothed[i];
            }
            return result;
        }

        // ---- Main logic ----
        private void processAcceleration(float ax, float az, float dt) {
            // Receives the filtered x and y rates; the second argument is filtered[1], not a z
            // value.
            float mag = (float) Math.sqrt(ax * ax + az * az);
            long now = System.currentTimeMillis();
            float prev = level;

            // Start a twist
            if (!inTwist && mag > triggerThreshold) {
                inTwist = true;
                twistStartTime = now;
                accumulated = 0;
            }

            if (inTwist) {
                float excess = mag - triggerThreshold;
                if (excess > 0) {
                    // Stronger rotation adds more. For example, with threshold 1.5, mag 3.0, gain
                    // 0.4 and dt 0.02: ratio is 1 and inc is 0.08. Because of the per-window cap,
                    // a 0.25 cap needs at least four windows to reach 1.
                    float ratio = (float) Math.sqrt(excess / triggerThreshold);
                    float inc = ratio * gainPerStep * dt * 10f;

                    if (accumulated + inc <= maxLevel) {
                        level = Math.min(1f, level + inc);
                        accumulated += inc;
                    } else {
                        level = Math.min(1f, level + (maxLevel - accumulated));
                        accumulated = maxLevel;
                    }
                    lastTwistTime = now;
                }

                // A window lasts at most 400 ms. It closes after 200 ms if the magnitude drops
                // below 70% of the threshold, for example below 1.05 when the threshold is 1.5.
                boolean shouldEnd = (now - twistStartTime) > TWIST_WINDOW_MS;
                if (!shouldEnd && mag < triggerThreshold * 0.7f) {
                    shouldEnd = (now - twistStartTime) > TWIST_WINDOW_MS / 2;
                }

                if (shouldEnd) {
                    inTwist = false;
                }
            } else if (level > 0f && level < 1f) {
                // Outside a window a partial level drains slowly, about 0.0003 per 20 ms sample. A
                // level of 1 is held until the delayed reset.
                level = Math.max(0f, level - dt * DECAY_RATE);
            }

            // Tiny changes are not reported, which keeps listener calls down.
            if (Math.abs(level - prev) > 0.001f) {
                notifyProgress();
            }

            // Fires only on the crossing into 1, and completed blocks repeats until the delayed
            // reset runs.
            if (!completed && level >= 1f && prev < 1f) {
                completed = true;
                level = 1f;
                notifyProgress();

                notifyComplete();

                // After 1500 ms the level drops to 0 and a new twist can complete again.
                ThreadUtils.postDelayed("", new Runnable() {
                    public void run() {
                        level = 0f;
                        notifyProgress();
                        completed = false;
                    }
                }, 1500);
            }
        }

        // ---- Components ----
        private void notifyComplete() {
            if (listener != null) listener.onTwist();
        }

        private void notifyProgress() {
            if (listener != null) listener.onTwistProgress(level);
        }

        // ---- Getters / Setters ----
        public float getLevel() {
            return level;
        }

        public void setLevel(float level) {
            this.level = Math.max(0f, Math.min(1f, level));
            notifyProgress();
        }

        public void setTwistListener(TwistListener listener) {
            this.listener = listener;
        }

        public void setSensitivity(float sensitivity) {
            // Sensitivity is clamped to the range 0.5 to 5. Higher values lower the threshold and
            // raise the gain, the per-window cap and the filter cutoff. For example, 2 gives
            // threshold ≈ 0.70, gain 0.84, cap ≈ 0.17 and damping 1.5.
            this.sensitivity = Math.max(0.5f, Math.min(5f, sensitivity));
            triggerThreshold = baseThreshold / (float) Math.pow(this.sensitivity, 1.1f);
            gainPerStep = 0.4f * (0.6f * this.sensitivity + 0.9f);
            maxLevel = 0.12f * (float) Math.sqrt(this.sensitivity);
            damping = 1.0f + (this.sensitivity - 1.0f) * 0.5f;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // 只处理陀螺仪
                if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
                    return;
                }

                long ts = event.timestamp;
                // Timestamps are in nanoseconds. The first event, with lastTimestamp at 0, and any
                // gap over 0.5 s fall back to a nominal 20 ms step.
                float dt = (ts - lastTimestamp) * 1e-9f;
                if (dt <= 0f || dt > 0.5f) dt = 0.02f;
                lastTimestamp = ts;

                float[] filtered = highPass(event.values, dt);
                processAcceleration(filtered[0], filtered[1], dt);
                // Runs after each sample so that an idle partial level still decays by wall-clock
                // time.
                decayLevel();
            } catch (Exception e) {
                System.err.print(e.getMessage());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // no-op
        }

    }

}
