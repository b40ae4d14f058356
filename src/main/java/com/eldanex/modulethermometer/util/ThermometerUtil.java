package com.eldanex.modulethermometer.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.utils.UnitUtils;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.bean.NewRecordBean;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.http.TempUploadDownloadRecord;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")
public class ThermometerUtil {
    /**
     * Holds the readings of the current measurement session, all sharing one createTime, until
     * they are uploaded.
     */
    private static List<ThermometerRecord> mTestList = new ArrayList<>();

    private static long mOldCreateTime = 0;
    private static OnAddListener mOnAddListener;

    public interface OnAddListener{
        void onAddSuccess();
    }
    /**
     * Groups the stored records of the current device by creation time, sorted by key.
     */
    public static void requestRecords(ArrayList<ThermometerMyRecord> thermometerMyRecords){
        // Results only reach the caller through a non-null argument. For null, a local list is
        // filled and then dropped.
        if (thermometerMyRecords == null) {
            thermometerMyRecords = new ArrayList<>();
        } else {
            thermometerMyRecords.clear();
        }
        ArrayList<ThermometerRecord> dataAll = new ArrayList<>();
        List<ThermometerRecord> thermometerData = DBHelper.getInstance().getTemp().getThermometerData(SPThermometer.getInstance().getDeviceId());
        dataAll.addAll(thermometerData);
        Map<String, List<ThermometerRecord>> createTimeMap = new HashMap<>();
        for (ThermometerRecord data : dataAll) {
            // Readings taken in one session share a createTime and are grouped into one item.
            String createTimeKey = String.valueOf(data.getCreateTime());
            List<ThermometerRecord> group = createTimeMap.get(createTimeKey);
            if (group == null) {
                group = new ArrayList<>();
                createTimeMap.put(createTimeKey, group);
            }
            group.add(data);
        }
        List<String> list = new ArrayList<String>(createTimeMap.keySet());
        // Keys are sorted as strings, which matches numeric order only for keys of equal digit
        // count ("10" sorts before "9").
        Collections.sort(list);
        for (String key : list) {
            List<ThermometerRecord> groupRecords = createTimeMap.get(key);
            if (groupRecords != null) {
                ThermometerMyRecord record = getThermometerMyRecord(groupRecords);
                thermometerMyRecords.add(record);
            }
        }
    }

    /**
     * Builds one list item for every stored record of the current device.
     */
    public static void requestRecords(Context context, List<NewRecordBean> records){
        if (records == null) {
            records = new ArrayList<>();
        } else {
            records.clear();
        }
        ArrayList<ThermometerRecord> dataAll = new ArrayList<>();
        List<ThermometerRecord> thermometerData = DBHelper.getInstance().getTemp().getThermometerData(SPThermometer.getInstance().getDeviceId());
        dataAll.addAll(thermometerData);
        // 使用日期时间模式字符串来初始化
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
        // This list uses the decimal count from preferences. The single-item overload below uses
        // each record's stored scale instead.
        int tempDecimal = SPThermometer.getInstance().getTempDecimal();
        for (ThermometerRecord data : dataAll) {
            String temp;
            if (data.getUnit() == 0) {
                // Temperatures are stored as integers scaled by 10^scale (see requestAdd).
                // holdDecimals receives that integer together with the scale.
                temp = BleDensityUtil.getInstance().holdDecimals(data.getTempC().intValue(), data.getScale());

            } else {
                temp = BleDensityUtil.getInstance().holdDecimals(data.getTempF().intValue(), data.getScale());
            }
            long createTime = data.getCreateTime();
            Long recordTime = data.getRecordTime();
            int unit = data.getUnit();

            // The colour is chosen from the displayed value. Fahrenheit values are converted to
            // Celsius before comparing them with the alerts.
            int colorCodeByTemp = getColorCodeByTemp(Float.parseFloat(temp), unit);
            int color = 0;
            switch (colorCodeByTemp) {
                case 0:
                    // 低温
                    color = ContextCompat.getColor(context, R.color.thermometerColorLow);
                    break;
                case 1:
                    // 正常体温
                    color = ContextCompat.getColor(context, R.color.thermometerColorNormal);
                    break;
                case 2:
                    // 高温
                    color = ContextCompat.getColor(context, R.color.thermometerColorHigh);
                    break;
            }
            String tempStr = getPreFloatString(Float.parseFloat(temp), tempDecimal) + getUnitString(unit);
            // recordTime is formatted as epoch milliseconds. The pattern puts two spaces between
            // day and hour.
            String time = simpleDateFormat.format(recordTime);
            records.add(new NewRecordBean(createTime, tempStr, time, color));
        }
    }
    /**
     * Builds a single list item from the latest record of the given creation time.
     */
    public static void requestRecords(Context context, List<NewRecordBean> records,long createTime){
        if (records == null) {
            records = new ArrayList<>();
        } else {
            records.clear();
        }
        List<ThermometerRecord> thermometerData = DBHelper.getInstance().getTemp().getThermometerDataList(SPThermometer.getInstance().getDeviceId(),createTime);
        if (thermometerData != null && !thermometerData.isEmpty()) {
            // 使用日期时间模式字符串来初始化
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
            // Shows only the reading with the latest recordTime among those of this createTime.
            ThermometerRecord data = Collections.max(thermometerData, new Comparator<ThermometerRecord>() {
                @Override
                public int compare(ThermometerRecord o1, ThermometerRecord o2) {
                    return Long.compare(o1.getRecordTime(), o2.getRecordTime());
                }
            });

            String temp;
            if (data.getUnit() == 0) {
                temp = BleDensityUtil.getInstance().holdDecimals(data.getTempC().intValue(), data.getScale());

            } else {
                temp = BleDensityUtil.getInstance().holdDecimals(data.getTempF().intValue(), data.getScale());
            }
            Long recordTime = data.getRecordTime();
            int unit = data.getUnit();
            int tempDecimal = data.getScale();
            int colorCodeByTemp = getColorCodeByTemp(Float.parseFloat(temp), unit);
            int color = 0;
            switch (colorCodeByTemp) {
                case 0:
                    // 低温
                    color = ContextCompat.getColor(context, R.color.thermometerColorLow);
                    break;
                case 1:
                    // 正常体温
                    color = ContextCompat.getColor(context, R.color.thermometerColorNormal);
                    break;
                case 2:
                    // 高温
                    color = ContextCompat.getColor(context, R.color.thermometerColorHigh);
                    break;
            }
            String tempStr = getPreFloatString(Float.parseFloat(temp), tempDecimal) + getUnitString(unit);
            String time = simpleDateFormat.format(recordTime);
            records.add(new NewRecordBean(createTime, tempStr, time, color));
        }
    }

    /**
     * Uses the in-memory records when a creation time is given, otherwise the stored ones.
     */
    public static void requestHomeRecords(ArrayList<ThermometerMyRecord> thermometerMyRecords,long createTime){
        if (thermometerMyRecords == null) {
            thermometerMyRecords = new ArrayList<>();
        } else {
            thermometerMyRecords.clear();
        }
        ThermometerMyRecord thermometerMyRecord = null;

        List<ThermometerRecord> records = new ArrayList<>();
        // A non-zero createTime takes the unsaved in-memory readings, whatever session they belong
        // to. Zero queries the database with createTime 0.
        if(createTime != 0){
            records.addAll(mTestList);

        }else {
            records.addAll(DBHelper.getInstance().getTemp().getThermometerDataList(SPThermometer.getInstance().getDeviceId(),createTime));
        }
        // This returns null for an empty list, and nothing is added then.
        thermometerMyRecord = getThermometerMyRecord(records);
        if (thermometerMyRecord != null) {
            thermometerMyRecords.add(thermometerMyRecord);

        }
    }
    /**
     * records must not be null. createTime, unit and decimal come from the first record, while
     * each reading's own unit is kept in units.
     */
    public static ThermometerMyRecord getThermometerMyRecord(List<ThermometerRecord> records) {
        ThermometerMyRecord thermometerMyRecord = null;
        if (!records.isEmpty()) {
            ThermometerRecord data = records.get(0);
            thermometerMyRecord = new ThermometerMyRecord();
            thermometerMyRecord.setCreateTime(data.getCreateTime());
            thermometerMyRecord.setUnit(data.getUnit());
            ArrayList<Long> times = new ArrayList<>();
            ArrayList<Float> temps = new ArrayList<>();
            ArrayList<Integer> units = new ArrayList<>();
            for (ThermometerRecord record : records) {
                times.add(record.getRecordTime());
                temps.add(record.getUnit() == 0 ? Float.valueOf(BleDensityUtil.getInstance().holdDecimals(record.getTempC().intValue(), record.getScale()))
                        : Float.valueOf(BleDensityUtil.getInstance().holdDecimals(record.getTempF().intValue(), record.getScale())));
                units.add(record.getUnit());
            }
            thermometerMyRecord.setTimes(times);
            thermometerMyRecord.setUnits(units);
            thermometerMyRecord.setTemps(temps);
            thermometerMyRecord.setDecimal(data.getScale());
        }
        return thermometerMyRecord;
    }

    public static void setOnAddListener(OnAddListener onAddListener) {
        mOnAddListener = onAddListener;
    }

    /**
     * Adds a measured value to the in-memory list; unit 0: Celsius, 1: Fahrenheit.
     */
    public static void requestAdd(long createTime,long recordTime,int temp,float tempCorrect,int unit,int scale) {
        // A new createTime starts a new session and drops the readings held for the previous one.
        if (mOldCreateTime != createTime) {
            mTestList.clear();
        }
        mOldCreateTime = createTime;
        ThermometerRecord record = new ThermometerRecord();
        record.setTempId(-1L);
        record.setRecordTime(recordTime);
        record.setCreateTime(createTime);
        // Stores the compensated value scaled to an integer, e.g. tempCorrect 36.54 with scale 1
        // gives round(365.4) = 365.
        int value = Math.round(tempCorrect * (float) Math.pow(10, scale));// 记录补偿后的值
        // Only the field for the given unit is filled. The other temperature field is left unset.
        if (unit == 0) {
            record.setTempC(value);
        } else {
            record.setTempF(value);
        }
        record.setScale(scale);
        record.setDeviceId(SPThermometer.getInstance().getDeviceId());
        record.setUnit(unit);
        mTestList.add(record);

        // The listener runs after every added reading, on the calling thread.
        if(mOnAddListener != null){
            mOnAddListener.onAddSuccess();
        }
    }

    /**
     * Only the most recent reading of the session is uploaded. Without any reading this returns at
     * once.
     */
    public static void saveAndUploadRecord() {
        if (mTestList == null || mTestList.isEmpty()) {
            return;
        }
        ThermometerRecord record = mTestList.get(mTestList.size() - 1);
        TempUploadDownloadRecord.getInstance().uploadRecord(record, record.getDeviceId());
    }

    public static void requestDelete(long createTime) {
        // The record passed for deletion carries only the createTime and device id.
        ThermometerRecord record = new ThermometerRecord();
        record.setCreateTime(createTime);
        record.setDeviceId(SPThermometer.getInstance().getDeviceId());
        DBHelper.getInstance().getTemp().deleteThermometerData(record);
    }

    public static int getColorByTemp(Context context, float temp, int unit) {
        int colorByTempRes = getColorByTempRes(temp, unit);
        return context.getResources().getColor(colorByTempRes);
    }
    /**
     * Boundaries are inclusive here: a value equal to alertHigh maps to the very-high colour, one
     * equal to alertLow to normal. This returns a resource id, not a colour.
     */
    public static int getColorByTempRes(float temp, int unit) {
        float alertLow = SPThermometer.getInstance().getAlertLow();
        float alertHigh = SPThermometer.getInstance().getAlertHigh();
        if (unit == 1) {
            temp = getCByF(temp);
        }
        int color = 0;
        if (temp >= alertHigh) {
            // 高温
            color = R.color.thermometerColorVeryHigh;
        } else if (temp >= alertLow) {
            // 正常体温
            color = R.color.thermometerColorNormal;
        } else {
            // 低温
            color = R.color.thermometerColorLow;
        }
        return color;
    }
    // 0-低温 1-正常体温 2-高温

    public static int getColorCodeByTemp(float temp, int unit) {
        float alertLow = SPThermometer.getInstance().getAlertLow();
        float alertHigh = SPThermometer.getInstance().getAlertHigh();
        if (unit == 1) {
            temp = getCByF(temp);
        }
        int color = 0;
        if (temp > alertHigh) {
            // 高温
            color = 2;
        } else if (temp > alertLow) {
            // 正常体温
            color = 1;
        } else {
            // 低温
            color = 0;
        }
        return color;
    }

    public static float getCByF(float temp) {
        return UnitUtils.FToC(temp);
    }

    public static float getFByC(float temp) {
        return UnitUtils.CToF(temp);
    }

    public static float getPreFloat(float floatValue, int decimal) {
        // new BigDecimal(float) takes the float's exact binary value. A half that float cannot
        // hold exactly may therefore round up or down.
        String vFloat = new BigDecimal(floatValue).setScale(decimal, BigDecimal.ROUND_HALF_UP).toString();
        return Float.parseFloat(vFloat);
    }

    public static String getPreFloatString(float floatValue, int decimal) {
        return new BigDecimal(floatValue).setScale(decimal, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Any unit other than 1 is shown as Celsius.
     */
    public static String getUnitString(int unit) {
        String tempUnit = "℃";
        if (unit == 0) {
            tempUnit = "℃";
        } else if (unit == 1) {
            tempUnit = "℉";
        }
        return tempUnit;
    }
}
