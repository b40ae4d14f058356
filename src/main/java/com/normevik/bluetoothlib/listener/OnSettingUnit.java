package com.normevik.bluetoothlib.listener;

/** Reply to a set-unit command: 0 ok, 1 failed, 2 unsupported. */
public interface OnSettingUnit {
    void getUnit(byte status);
}
