package com.normevik.bluetoothlib.listener;

/** Module answers about the device: battery (0x28) and clock (0x1C). */
public interface OnMcuParameterListener {
    void onMcuBatteryStatus(int status, int battery);

    default void onSysTime(int status, int[] times) {
    }
}
