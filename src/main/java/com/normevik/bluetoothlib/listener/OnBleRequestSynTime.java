/*
 * Two optional time synchronization request callbacks, both empty by default.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleRequestSynTime {
    default void onSynTime() {
    }

    default void onSynTimeUnix() {
    }
}
