package com.ralverex.fakecallnsms.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.ralverex.fakecallnsms.AppSettings;

/**
 * Listens to the default proximity sensor while it runs. The first reading that says something is
 * near runs onNear() once, then the service stops itself.
 */
public abstract class AbstractProximitySensorService extends Service implements SensorEventListener {

    protected AppSettings appSettings;
    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appSettings = new AppSettings(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading below the sensor's maximum range means something covers it.
        if (event.values[0] < event.sensor.getMaximumRange()) {
            sensorManager.unregisterListener(this);
            onNear();
            stopSelf();
        }
    }

    /**
     * Stages the fake call or SMS, and stores the screen's proximity flag as off.
     */
    protected abstract void onNear();

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
