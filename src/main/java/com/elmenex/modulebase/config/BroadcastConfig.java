package com.elmenex.modulebase.config;

public class BroadcastConfig {
    /** a device was renamed, removed or its data changed: reload the device list */
    public static final String REFRESH_DEVICE_DATA = "com.elmenex.modulebase.REFRESH_DEVICE_DATA";
    /** the user was logged out */
    public static final String APP_LOGIN_OUT = "com.elmenex.modulebase.APP_LOGIN_OUT";
}
