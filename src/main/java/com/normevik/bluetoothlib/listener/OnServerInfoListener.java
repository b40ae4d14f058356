/*
 * Optional callbacks for the server address, port, path and setting-reply status; all empty by
 * default.
 */
package com.normevik.bluetoothlib.listener;

public interface OnServerInfoListener {
    default void onServerIp(boolean isIp, String ip) {
    }

    default void onServerPort(int port) {
    }

    default void onServerPath(String path) {
    }

    default void onServerSettingReturn(int cmd, int status) {
    }
}
