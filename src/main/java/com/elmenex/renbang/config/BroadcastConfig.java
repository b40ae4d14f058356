package com.elmenex.renbang.config;

/**
 * App 内广播
 */
public class BroadcastConfig {
    /** 前后台切换 */
    public static final String APP_FRONT_DESK = "com.elmenex.renbang.APP_FRONT_DESK";
    /** 是否在前台 (boolean) */
    public static final String APP_FRONT_DESK_DATA = "APP_FRONT_DESK_DATA";
}
