/*
 * Optional callbacks for broadcast time, connection timing, power, port rate, broadcast data type,
 * UUIDs and mode; each defaults to empty, so implementers override only what they use.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleParameterListener {
    default void onBleBroadcastTime(int time) {
    }

    default void onConnectTime(int timeout, int status, int interval) {
    }

    default void onBlePower(int power) {
    }

    default void onPortRate(int rate) {
    }

    default void onBroadcastDataType(int dataType) {
    }

    default void onModuleUUID(int uuidMode, String uuid1, String uuid2, String uuid3) {
    }

    default void onBleMode(int mode) {
    }
}
