/*
 * Turns accelerometer readings into shake events. onResume registers this listener at the normal
 * rate and onPause removes it, so the owner must call both in step with its own lifecycle or
 * readings keep arriving. A reading over the limit on any axis fires onShake, unless the last fire
 * was within the interval.
 */
package com.brisavio.sensordemo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken (the accelerometer reads more than SHAKE_LIMIT on
 * an axis); shakes within SHAKE_INTERVAL_MS of the last one are ignored. Listens between onResume
 * and onPause.
 */
public class ShakeUtils implements SensorEventListener {
    /**
     * In m/s², compared with each axis on its own, not the combined magnitude; gravity alone,
     * about 9.8, stays below it.
     */
    public static final float SHAKE_LIMIT = 17f;
    public static final long SHAKE_INTERVAL_MS = 2000;

    public interface OnShakeListener {
        void onShake();
    }

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Time of the last reported shake in ms. It starts at 0, so the first strong reading always
     * fires, because the current time far exceeds 2000.
     */
    private long lastShake;

    public ShakeUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void onResume() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        if (Math.abs(values[0]) > SHAKE_LIMIT || Math.abs(values[1]) > SHAKE_LIMIT || Math.abs(values[2]) > SHAKE_LIMIT) {
            long now = System.currentTimeMillis();
            // Example: strong readings at t and t+1500 ms report once, and one at t+2001 reports
            // again. With no listener set, readings are dropped without updating lastShake.
            if (now - lastShake > SHAKE_INTERVAL_MS && onShakeListener != null) {
                lastShake = now;
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
