/*
 * Optional name, MAC and sleep callbacks; empty defaults let implementers override only some.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleInfoListener {
    default void onBleName(String name) {
    }

    default void onBleMac(String mac) {
    }

    default void onNoConnectSleep(int bitStatus, int sleepTimeOut, int breakDelayTimeOut, int sleepIntervalEnable) {
    }
}
