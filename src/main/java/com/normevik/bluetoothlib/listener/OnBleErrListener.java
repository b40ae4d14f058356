package com.normevik.bluetoothlib.listener;

/** A module command answered with too few bytes. */
public interface OnBleErrListener {
    void onErr(int cmd);
}
