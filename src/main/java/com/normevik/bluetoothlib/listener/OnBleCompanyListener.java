/*
 * Receives the cid, vid and pid values in one callback.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleCompanyListener {
    void OnDID(int cid, int vid, int pid);
}
