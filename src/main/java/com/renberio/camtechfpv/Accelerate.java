/*
 * Reads the accelerometer while enabled and smooths its X and Y readings with a five-sample
 * median. setEnableGravity registers or unregisters this object as the listener. Each
 * accelerometer event is written into two ring arrays, sorted copies of both are taken, and their
 * middle elements go to mCbk. The ring arrays and GetCount persist across events, so each median
 * mixes the newest reading with up to four earlier ones.
 */
package com.renberio.camtechfpv;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

/**
 * 加速度传感器
 */
public class Accelerate implements SensorEventListener {

    /**
     * Each median is taken over the last 5 samples; the ring slot is GetCount % 5, so the first
     * write lands in slot 1.
     */
    private SensorManager mSensor;
    private Sensor asensor; //加速度传感器
    private Context mContext;
    private final String TAG = "Accelerate";
    private static final int CountVl = 5;
    private int GetCount = 0;
    private float[] GravityValueX = new float[CountVl];//重力方向 X分量
    private float[] GravityValueY = new float[CountVl];//重力方向 Y分量

    public Accelerate(Context context) {
        mContext = context;
        mSensor = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        asensor = mSensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// TYPE_ACCELEROMETER:加速度传感器    TYPE_GYROSCOPE: 陀螺仪传感器
    }

    public void setEnableGravity(boolean enable) {
        // asensor is null when the device reports no default accelerometer; then both enabling and
        // disabling only show the toast.
        if (asensor == null) {
            Toast.makeText(mContext, "No sensor, can not control!", Toast.LENGTH_LONG).show();
        } else if (enable) {
            mSensor.registerListener(this, asensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            mSensor.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;  //X-Y-Z
        // Only accelerometer events are used; other event types leave GetCount and the rings
        // unchanged.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            GetCount++;
            GravityValueX[GetCount % (CountVl)] = values[SensorManager.DATA_X];
            GravityValueY[GetCount % (CountVl)] = values[SensorManager.DATA_Y];
            // Copies are sorted, so the ring keeps its order and the next write replaces the oldest
            // sample.
            float[] SortX = GravityValueX.clone(), SortY = GravityValueY.clone();
            SelectSort(SortX);
            SelectSort(SortY);

            // Until five samples have arrived, the unfilled zero slots join the median. For
            // example, after a first X of 3.0 the ring is {0, 3, 0, 0, 0}, which sorts to {3, 0,
            // 0, 0, 0}, so 0 is reported. With mCbk null the sample is still stored but nothing is
            // reported.
            if (mCbk != null) mCbk.onAccelerateCallback(SortX[CountVl / 2], SortY[CountVl / 2]);


        }
    }

    /**
     * Selection sort into descending order, in place; for picking the middle element the direction
     * does not matter.
     */
    private void SelectSort(float[] ParamBuf) {
        if (ParamBuf == null) {
            return;
        }
        int i, j, maxIndex;
        float Temp;
        for (i = 0; i < ParamBuf.length - 1; i++) {
            maxIndex = i;
            for (j = i + 1; j < ParamBuf.length; j++) {
                if (ParamBuf[maxIndex] < ParamBuf[j]) {
                    maxIndex = j;
                }
            }
            if (maxIndex != i) {
                Temp = ParamBuf[i];
                ParamBuf[i] = ParamBuf[maxIndex];
                ParamBuf[maxIndex] = Temp;
            }
        }
    }

    /**
     * Public and read on every event, so it can be set or cleared at any time; null silences
     * reporting.
     */
    public Callback mCbk = null;

    public interface Callback {
        /**
         * 回调接口 返回中间值
         */
        void onAccelerateCallback(float gx, float gy);
    }
}
