package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/** Scan events plus the connection and adapter events. */
public interface OnCallbackBle extends OnCallbackDis {
    default void onStartScan() {
    }

    default void onScanning(BleValueBean bleValueBean) {
    }

    default void onScanTimeOut() {
    }
}
