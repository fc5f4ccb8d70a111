/*
 * Wraps the orientation sensor and forwards the heading to one callback when it moves more than a
 * degree from the previous reading. star registers at UI rate only if the device has the sensor,
 * and stop unregisters. Calling stop before star does nothing, because the manager is still null.
 */
package cn.com.gallelia.sxfs.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：手机朝向（0-360 度）变化超过 1 度时回调
 */
public class MyOrientationListener implements SensorEventListener {

    private final Context mContext;
    private SensorManager mSensorManager;
    private float lastX;
    private OnOrientationListener mOnOrientationListener;

    public MyOrientationListener(Context context) {
        this.mContext = context;
    }

    public void setmOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.mOnOrientationListener = onOrientationListener;
    }

    /**
     * 开始监听
     */
    public void star() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                // A device without this sensor gets no registration, so the callback simply never
                // fires.
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // The reading is compared with the previous event, not with the last reported one.
            // Readings of 10.0, 10.8 and 11.6 never fire. A reading of 359.5 followed by 0.3 does
            // fire, because the wrap gives a difference of 359.2.
            if (Math.abs(x - lastX) > 1.0) {
                if (mOnOrientationListener != null) {
                    mOnOrientationListener.onOrientationChanged(x);
                }
            }
            // Updated on every event and starting at 0, so a first reading above 1 degree fires.
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
