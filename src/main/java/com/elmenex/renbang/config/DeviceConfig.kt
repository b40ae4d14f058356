package com.elmenex.renbang.config

/**
 * 支持的设备类型 (Device.typeId) 与其模块首页
 */
object DeviceConfig {
    /** 体温计 */
    const val THERMOMETER = "3"

    /** typeId -> 模块首页 Activity 类名 */
    val SUPPORTED_MODULES: Map<String, String> = mapOf(
        THERMOMETER to "com.eldanex.modulethermometer.activity.ThermometerHomeActivity"
    )
}
