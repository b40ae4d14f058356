/*
 * Wraps one connected BleDevice as a thermometer: the public request methods send one- or two-byte
 * commands through the BleDevice, and replies come back to onNotifyData, registered as the
 * device's MCU data listener when the instance is built. onNotifyData reads the first byte as the
 * command and passes the decoded fields to mOnNotifyData, and unit-setting results also go to
 * mOnSettingUnit. The single shared instance follows the BleDevice passed last to getInstance, so
 * listeners set on an earlier instance stop receiving once a different device is passed. Version
 * and MCU parameter listeners are handed straight to the BleDevice rather than kept here.
 */
package com.eldanex.modulethermometer.ble;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnSettingUnit;

import java.util.List;

/**
 * 体温计: 收发体温计的数据(经BleDevice)
 */
public class TempDevice {
    /**
     * Replaced, not reused, whenever getInstance is given a different BleDevice; the new instance
     * starts with both listeners null.
     */
    private static TempDevice sInstance;

    /**
     * Values matched against the first byte of MCU data; GET_MODE and SET_MODE also serve as the
     * outgoing command bytes, so a reply carries the same byte as its request.
     */
    private static final int STABLE_TEMP = 0x01;
    private static final int NOW_TEMP = 0x02;
    private static final int ERR = 0xFF;
    private static final int SET_UNIT = 0x81;
    private static final int SET_UNIT_RESULT = 0x82;
    private static final int GET_MODE = 0x84;
    private static final int SET_MODE = 0x85;
    // 模块指令
    private static final int MODULE_VERSION = 0x0E;
    /**
     * Module commands go out through sendA6Payload, while the thermometer commands below use
     * sendMcuPayload.
     */
    private static final int MODULE_BATTERY = 0x28;
    private static final int MODULE_UNITS = 0x2C;

    private final BleDevice mBleDevice;
    private onNotifyData mOnNotifyData;
    private OnSettingUnit mOnSettingUnit;

    public static TempDevice getInstance(BleDevice bleDevice) {
        synchronized (TempDevice.class) {
            // The comparison is by reference: a new BleDevice object for the same thermometer
            // still gets a fresh TempDevice and its own listener registration.
            if (sInstance == null || sInstance.mBleDevice != bleDevice) {
                sInstance = new TempDevice(bleDevice);
            }
            return sInstance;
        }
    }

    private TempDevice(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        // Only one MCU data listener is set on the BleDevice, so every reply from the thermometer
        // is decoded by this object.
        mBleDevice.setOnMcuDataListener(this::onNotifyData);
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnSettingUnit(OnSettingUnit onSettingUnit) {
        mOnSettingUnit = onSettingUnit;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mBleDevice.setOnBleVersionListener(listener);
    }

    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        mBleDevice.setOnMcuParameterListener(listener);
    }

    /**
     * 电量, 回调onMcuBatteryStatus
     */
    public void requestBattery() {
        mBleDevice.sendA6Payload(new byte[]{(byte) MODULE_BATTERY});
    }

    /**
     * 版本号, 回调onBmVersion
     */
    public void getDeviceVersion() {
        mBleDevice.sendA6Payload(new byte[]{(byte) MODULE_VERSION});
    }

    /**
     * 支持的单位, 回调onSupportUnit
     */
    public void getDeviceUnit() {
        mBleDevice.sendA6Payload(new byte[]{(byte) MODULE_UNITS});
    }

    public void getMode() {
        // The trailing 0x01 is sent as given alongside GET_MODE; the reply reaches mcuGetMode.
        mBleDevice.sendMcuPayload(new byte[]{(byte) GET_MODE, 0x01});
    }

    /**
     * @param mode 0:单次, 1:连续
     */
    public void setMode(int mode) {
        // The int is cut to its low byte, so only 0 to 255 reach the device intact; the result
        // reaches mcuSetMode.
        mBleDevice.sendMcuPayload(new byte[]{(byte) SET_MODE, (byte) mode});
    }

    /**
     * @param unit 0:℃, 1:℉
     */
    public void setUnit(byte unit) {
        mBleDevice.sendMcuPayload(new byte[]{(byte) SET_UNIT, unit});
    }

    public void disconnect() {
        mBleDevice.disconnect();
    }

    /**
     * 体温计的数据(主线程)
     */
    private void onNotifyData(byte[] data) {
        // Every handled command reads at least data[1], so shorter frames are dropped before the
        // switch.
        if (data == null || data.length < 2) {
            return;
        }
        // Masking makes the command unsigned, so a byte of 0xFF compares as 255 and matches ERR
        // instead of being -1.
        int cmd = data[0] & 0xff;
        switch (cmd) {
            case STABLE_TEMP:
            case NOW_TEMP:
                // Temperature frames need five bytes; with no listener set, the reading is dropped
                // rather than kept.
                if (data.length < 5 || mOnNotifyData == null) {
                    return;
                }
                // Big-endian 16-bit raw value; e.g. {0x01, 0x01, 0x6D, 0x00, 0x01} gives temp = (1
                // << 8) | 0x6D = 365, unit 0 and decimal 1, passed to temp(). Masking each byte
                // keeps a high byte such as 0xB4 from being read as negative.
                int temp = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
                byte unit = data[3];
                int decimal = data[4] & 0xff;
                if (cmd == STABLE_TEMP) {
                    mOnNotifyData.temp(temp, decimal, unit);
                } else {
                    mOnNotifyData.tempNow(temp, decimal, unit);
                }
                break;
            // The error byte is passed signed and unmasked, unlike the mode values.
            case ERR:
                if (mOnNotifyData != null) {
                    mOnNotifyData.getErr(data[1]);
                }
                break;
            // The same result byte goes to both listeners when both are set.
            case SET_UNIT_RESULT:
                if (mOnSettingUnit != null) {
                    mOnSettingUnit.getUnit(data[1]);
                }
                if (mOnNotifyData != null) {
                    mOnNotifyData.getUnit(data[1]);
                }
                break;
            case GET_MODE:
                if (mOnNotifyData != null) {
                    mOnNotifyData.mcuGetMode(data[1] & 0xff);
                }
                break;
            case SET_MODE:
                if (mOnNotifyData != null) {
                    mOnNotifyData.mcuSetMode(data[1] & 0xff);
                }
                break;
            default:
        }
    }

    /**
     * Only temp, tempNow, getErr, getUnit, mcuGetMode and mcuSetMode are called from onNotifyData.
     */
    public interface onNotifyData {
        /**
         * 稳定温度
         *
         * @param temp    原始值
         * @param decimal 小数位
         * @param unit    0:℃, 1:℉
         */
        void temp(int temp, int decimal, byte unit);

        /**
         * 实时温度
         */
        void tempNow(int temp, int decimal, byte unit);

        /**
         * 错误: 0高温, 1低温, 2探头
         */
        void getErr(byte err);

        /**
         * 设置单位结果: 0成功, 1失败, 2不支持
         */
        void getUnit(byte unit);

        void mcuGetMode(int mode);

        void mcuSetMode(int result);

        void mcuGetTemp(int temp, int decimal, int unit);

        void mcuSetTemp(int unit);

        void mcuHistory(int total, int current, List<HistoryBean> list);

        void mcuSetUnixStamp(int unixStamp);
    }

    /**
     * 历史记录
     */
    public static class HistoryBean {
        private long time;
        private int temp;
        private int decimal;
        private int unit;

        public HistoryBean(long time, int temp, int decimal, int unit) {
            this.time = time;
            this.temp = temp;
            this.decimal = decimal;
            this.unit = unit;
        }

        public long getTime() {
            return time;
        }

        public int getTemp() {
            return temp;
        }

        public int getDecimal() {
            return decimal;
        }

        public int getUnit() {
            return unit;
        }
    }
}
