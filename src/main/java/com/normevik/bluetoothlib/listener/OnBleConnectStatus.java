/*
 * Receives bleStatus, serverVersion and wifiBleStatus together as integers.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleConnectStatus {
    void onBleConnectStatus(int bleStatus, int serverVersion, int wifiBleStatus);
}
