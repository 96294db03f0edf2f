package com.telnevio.doodlepaintrace;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

class OrientationListener implements SensorEventListener {
    final MainActivity activity;

    OrientationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // A null event or any other sensor is ignored.
        if (event != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float ForceX = event.values[0];
            float ForceY = event.values[1];
            float ForceZ = event.values[2];
            // Remaps device axes to screen axes by display rotation. Rotation 0 keeps the raw
            // values. A quarter turn gives X = -values[1], a half turn X = -values[0], and three
            // quarters X = values[1].
            switch (this.activity.windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    ForceX = -event.values[1];
                    ForceY = event.values[0];
                    ForceZ = event.values[2];
                    break;
                case Surface.ROTATION_180:
                    ForceX = -event.values[0];
                    ForceY = -event.values[1];
                    ForceZ = event.values[2];
                    break;
                case Surface.ROTATION_270:
                    ForceX = event.values[1];
                    ForceY = -event.values[0];
                    ForceZ = event.values[2];
                    break;
            }
            // Only the remapped X reaches the player. The null checks cover events that arrive
            // before the game view or player exists.
            if (this.activity.gameView != null && this.activity.gameView.carController != null) {
                this.activity.gameView.carController.updateTilt(ForceX);
            }
        }
    }
}
