/*
 * Optional callbacks for history records and the clear-history status.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBlePublicHistoryListener {
    default void onHistoryRecord(long time, long index, byte[] values) {
    }

    default void onClearHistoryRecord(int status) {
    }
}
