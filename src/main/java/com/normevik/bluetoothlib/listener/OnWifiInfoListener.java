/*
 * Optional callbacks for the connected Wi-Fi's MAC, password and name, replies to set or connect
 * commands, listed Wi-Fi entries carrying a serialNum, scan status and a long sn value. Every
 * method defaults to empty.
 */
package com.normevik.bluetoothlib.listener;

public interface OnWifiInfoListener {
    default void onConnectedWifiMac(String mac) {
    }

    default void onConnectedWifiPwd(String pwd) {
    }

    default void onConnectedWifiName(String name) {
    }

    default void onSetWifiNameOrPawOrConnectCallback(int cmd, int status) {
    }

    default void onWifiListName(int serialNum, String name) {
    }

    default void onWifiListInfo(int serialNum, String mac, int connectStatus, int signalStrength, int encryption) {
    }

    default void onScanWiFiStatus(int status) {
    }

    default void onWifiScanFinish(int status) {
    }

    default void getSN(long sn) {
    }
}
