/*
 * Stores thermometer settings and event history in one private SharedPreferences file through a
 * process-wide singleton. init must run before getInstance returns a non-null object. Most keys
 * join a base name with the device id held in a static field, so setDeviceId decides which device
 * later reads and writes target. The unit setting is the only value shared by all devices. Event
 * lists are stored as a JSON array string via Gson.
 */
package com.eldanex.modulethermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldanex.modulethermometer.bean.EventBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPThermometer {
    private static final String FILE_NAME = "thermometer_data";
    private static final String UNIT = "thermometer_unit";
    private static final String COMPENSATION = "thermometer_compensation";
    private static final String ALERT_HIGH = "thermometer_alert_high";
    private static final String ALERT_LOW = "thermometer_alert_low";
    private static final String HAS_COMPENSATION = "thermometer_has_compensation";
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private static SPThermometer mInstance;
    /**
     * Static, so it is shared through the singleton; until setDeviceId runs, keys are the base
     * names alone.
     */
    private static String mDeviceId = "";
    private static final String EVENT = "EVENT";
    private static final String TEMP_MEASURE_MODE = "TEMP_MEASURE_MODE";
    private static final String TEMP_DECIMAL = "TEMP_DECIMAL";

    public static SPThermometer getInstance() {
        return mInstance;
    }

    private SPThermometer(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        mEditor.apply();
    }

    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (mInstance == null) {
            mInstance = new SPThermometer(context);
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 温度上限
     */
    public float getAlertHigh() {
        // 37.5 is returned when nothing is stored under the current device id.
        return mSp.getFloat(ALERT_HIGH + getDeviceId(), 37.5f);
    }

    /**
     * 温度上限
     */
    public void setAlertHigh(float temp) {
        mEditor.putFloat(ALERT_HIGH + getDeviceId(), temp);
        mEditor.apply();
    }

    /**
     * 温度下限
     */
    public float getAlertLow() {
        return mSp.getFloat(ALERT_LOW + getDeviceId(), 36.0f);
    }

    /**
     * 温度下限
     */
    public void setAlertLow(float temp) {
        mEditor.putFloat(ALERT_LOW + getDeviceId(), temp);
        mEditor.apply();
    }

    /**
     * 温度补偿
     */
    public float getCompensation() {
        return mSp.getFloat(COMPENSATION + getDeviceId(), 36.5f);
    }

    /**
     * 温度补偿
     */
    public void setCompensation(float temp) {
        mEditor.putFloat(COMPENSATION + getDeviceId(), temp);
        mEditor.apply();
    }
    /**
     * 是否有温度补偿
     */
    public Boolean getHasCompensation() {
        return mSp.getBoolean(HAS_COMPENSATION + getDeviceId(), false);
    }

    /**
     * 是否有温度补偿
     */
    public void setHasCompensation(Boolean b) {
        mEditor.putBoolean(HAS_COMPENSATION + getDeviceId(), b);
        mEditor.apply();
    }

    public void setUnit(int unit) {
        mEditor.putInt(UNIT, unit);
        mEditor.apply();
    }

    public int getUnit() {
        return mSp.getInt(UNIT, 0);
    }

    public List<EventBean> getEvent() {
        // Uses a comma between base name and device id, unlike the alert and compensation keys, so
        // the two key styles address different entries.
        String event = mSp.getString(EVENT + "," + getDeviceId(), null);
        if (event == null) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<List<EventBean>>() {}.getType();
        // Gson rebuilds a new list from the array written by setEvent, so changes to it must be
        // saved back through setEvent.
        List<EventBean> list = new Gson().fromJson(event, type);
        return list;
    }
    public void setEvent(List<EventBean> list) {

        Type type = new TypeToken<List<EventBean>>() {
        }.getType();
        String jsonArray = new Gson().toJson(list, type);
        mEditor.putString(EVENT + "," + getDeviceId(), jsonArray);
        // commit writes synchronously, unlike the apply used by the float and boolean setters.
        mEditor.commit();
    }

     public void setTempDecimal(int decimal) {

        mEditor.putInt(TEMP_DECIMAL+ ","+getDeviceId(), decimal);
        mEditor.commit();
    }

    public void setTempMeasureMode(int type) {

        mEditor.putInt(TEMP_MEASURE_MODE+ ","+getDeviceId(), type);
        mEditor.commit();
    }
    public int getTempMeasureMode() {

        int type = mSp.getInt(TEMP_MEASURE_MODE  + "," + getDeviceId(),1);
        // A stored -1 is read as 0, and with no stored value the result is 1.
        if(type == -1){
            type = 0;
        }
        return type;
    }
    public int getTempDecimal() {

        // Returns 2 when no decimal setting is stored for the current device id.
        return mSp.getInt(TEMP_DECIMAL + "," + getDeviceId(),2);
    }

}
