package com.telnevio.doodlepaintrace;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class OrientationListener implements SensorEventListener {
    final MainActivity activity;

    OrientationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        float ForceY;
        // Type 1 is Sensor.TYPE_ACCELEROMETER. A null event or any other sensor is ignored.
        if (event != null && event.sensor.getType() == 1) {
            float ForceX = event.values[0];
            float ForceY2 = event.values[1];
            float ForceZ = event.values[2];
            // Remaps device axes to screen axes by display rotation. Rotation 0 keeps the raw
            // values. Rotation 1 gives X = -values[1], rotation 2 gives X = -values[0], and
            // rotation 3 gives X = values[1].
            switch (this.activity.windowManager.getDefaultDisplay().getRotation()) {
                case 1:
                    ForceX = -event.values[1];
                    ForceY = event.values[0];
                    ForceZ = event.values[2];
                    break;
                case 2:
                    ForceX = -event.values[0];
                    ForceY2 = -event.values[1];
                    ForceZ = event.values[2];
                    break;
                case 3:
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
