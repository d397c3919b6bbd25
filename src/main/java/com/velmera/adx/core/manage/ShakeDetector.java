/*
 * Detects a shake from accelerometer samples. An exponential low-pass estimate of gravity is
 * subtracted, and the magnitude of the remaining linear acceleration is compared with a threshold.
 * Two consecutive samples above the threshold fire onShake with the per-axis peaks, but at most
 * once per cooldown measured on the wall clock.
 */
package com.velmera.adx.core.manage;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velmera.adx.util.LogUtil2;

public class ShakeDetector implements SensorEventListener {
    /**
     * Compared with the linear-acceleration magnitude in the accelerometer's m/s² units.
     */
    private float threshold = 12.0f;
    private int cooldownMs = 2000;
    private long lastShakeTime = 0;

    private  long lastSampleTime = 0; // 上次采样时间戳（纳秒）
    private final  float[] gravity = new float[3];
    private boolean initialized = false;
    private final  float smoothingFactor = 0.5f;
    /** 重力分离系数 */
    private final float timeConstant = 0.31830987f;

    private int shakeCount = 0; // 累计触发次数
    /**
     * 设置震动灵敏度
     * 值越低越灵敏
     */
    public void setThreshold(float threshold) {
        if (threshold > 0) {
            this.threshold = threshold;
        }
    }

    /**
     * 设置触发冷却时间
     */
    public void setCooldown(int ms) {
        if (ms > 0) {
            this.cooldownMs = ms;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }

            long now = event.timestamp;
            // The first sample only seeds gravity; no shake can be detected from it.
            if (!initialized) {
                gravity[0] = event.values[0];
                gravity[1] = event.values[1];
                gravity[2] = event.values[2];
                initialized = true;
                lastSampleTime = now; // 初始化时间戳
                return;
            }

            float dt = (now - lastSampleTime) * 1e-9f;
            if (dt <= 0) dt = 0.02f; // 防止首次或异常 dt 为 0
            lastSampleTime = now;

            float tau = timeConstant;
            // Higher alpha keeps more of the old gravity. For example, dt 0.02 gives alpha ≈
            // 0.939, so each sample moves the estimate about 6% toward the raw reading.
            float alpha = (float) Math.exp(-dt / tau);


            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

            float linearX = event.values[0] - gravity[0];
            float linearY = event.values[1] - gravity[1];
            float linearZ = event.values[2] - gravity[2];

            // Per-axis peaks are kept across the samples of one shake (a calm sample clears them) and
            // reported multiplied by 100 and rounded: a peak of 13.456 is reported as 1346.
            maxX = Math.max(maxX,Math.abs(linearX));
            maxY = Math.max(maxY,Math.abs(linearY));
            maxZ = Math.max(maxZ,Math.abs(linearZ));


            float acceleration = (float) Math.sqrt(linearX * linearX + linearY * linearY + linearZ * linearZ);

            if (acceleration > threshold) {
                shakeCount++;

                // 触发逻辑
                if (shakeCount >= 2) {
                    long cur = System.currentTimeMillis();
                    // The cooldown uses System.currentTimeMillis, not the sensor timestamps; with
                    // the default 2000 ms there is at most one shake every two seconds.
                    if (lastShakeTime + cooldownMs <= cur) {
                        lastShakeTime = cur;
                        shakeCount = 0;
                        if (listener != null) listener.onShake(Math.round(maxX*100),Math.round(maxY*100),Math.round(maxZ*100));

                    }
                }
            } else {
                // 没有明显晃动就重置计数（防止累积误，保证“快速两次”）
                shakeCount = 0;
                maxX = 0;
                maxY = 0;
                maxZ = 0;
            }
        } catch (Exception e) {
            LogUtil2.error( e);
        }
}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理
    }

    /**
     * Nullable. Without a listener, detection and the cooldown still run, but no event is
     * delivered.
     */
    private MotionSensorManager.ShakeListener listener;

    private  float maxX;
    private float maxY;
    private float maxZ;
    public void setShakeListener(MotionSensorManager.ShakeListener l) {
        this.listener = l;
    }

}
