package com.normevik.bluetoothlib.listener;

/** Payloads of thermometer (0xA7) frames, frame removed. */
public interface OnMcuDataListener {
    void onMcuData(byte[] payload);
}
