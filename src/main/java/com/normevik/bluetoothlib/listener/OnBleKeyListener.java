/*
 * Reports a single boolean key status through OnKeyStatus.
 */
package com.normevik.bluetoothlib.listener;

public interface OnBleKeyListener {
    void OnKeyStatus(boolean ok);
}
