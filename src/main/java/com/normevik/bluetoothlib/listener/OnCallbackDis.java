package com.normevik.bluetoothlib.listener;

/** Connection and adapter events. */
public interface OnCallbackDis {
    default void onConnecting(String mac) {
    }

    /** code: the GATT status, 133 = link lost or connection failed. */
    default void onDisConnected(String mac, int code) {
    }

    /** Connected, services found and notifications on: ready for commands. */
    default void onServicesDiscovered(String mac) {
    }

    default void bleOpen() {
    }

    default void bleClose() {
    }
}
