/*
 * Receives the command number and status of a setting reply.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleSettingListener {
    void OnSettingReturn(int cmd, int status);
}
