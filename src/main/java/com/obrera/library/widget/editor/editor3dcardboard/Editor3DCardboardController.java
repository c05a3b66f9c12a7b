package com.obrera.library.widget.editor.editor3dcardboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import javax.inject.Inject;

/**
 * The input of the VR view: the head's orientation from the rotation sensor, and the headset's
 * button (a touch on the screen), which walks forward while held.
 */
public class Editor3DCardboardController implements SensorEventListener, View.OnTouchListener {
    @Inject
    StatisticsManager statisticsManager;

    private final SensorManager sensorManager;
    private final float[] rotation = new float[16];
    private final Object lock = new Object();
    private boolean hasRotation = false;
    private volatile boolean walking = false;

    public Editor3DCardboardController(Context context) {
        Application.getComponent().inject(this);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void onResume() {
        final Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void onPause() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        walking = false;
    }

    public boolean isWalking() {
        return walking;
    }

    /**
     * Where the head looks and which way is up, in scene axes (y up); false before the first
     * sensor reading.
     */
    public boolean getHead(Vector3 direction, Vector3 up) {
        synchronized (lock) {
            if (!hasRotation) return false;
            headFromRotation(rotation, direction, up);
            return true;
        }
    }

    /**
     * In the headset (landscape) the eyes look along the device's -z axis and its +x axis is up;
     * the sensor's world has z up, which the scene calls y (and the world's y is the scene's -z).
     */
    static void headFromRotation(float[] rotation, Vector3 direction, Vector3 up) {
        // Columns of the rotation matrix (row-major 4x4) are the device axes in world space.
        direction.set(-rotation[2], -rotation[10], rotation[6]).nor();
        up.set(rotation[0], rotation[8], -rotation[4]).nor();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (lock) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            hasRotation = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                walking = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                walking = false;
                break;
        }
        return true;
    }
}
