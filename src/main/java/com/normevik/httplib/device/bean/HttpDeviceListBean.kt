/*
 * Models a device-list response that adds to the base bean a data wrapper whose list holds one
 * record per device, with identifiers, model, versions and bind times.
 */
package com.normevik.httplib.device.bean

import com.normevik.httplib.BaseHttpBean

class HttpDeviceListBean(val data: Bean) : BaseHttpBean() {
    data class Bean(val list: List<HttpAddDeviceBean>)

    /**
     * Every field has a default, so a record can be built from any subset of values.
     */
    data class HttpAddDeviceBean(
        val clientId: String = "",
        val deviceId: String = "",
        val deviceName: String = "",
        val extensionId: String = "",
        val iconUrl: String = "",
        val mac: String = "",
        val modelId: String = "",
        val modelNumber: String = "",
        val productId: String = "",
        val typeId: String = "",
        val versionFw: String = "",
        val versionHw: String = "",
        val versionSw: String = "",
        val fistBindTime: Long = 0, //初绑定时间
        val lastBindTime: Long = 0, //最新绑定时间
    )
}
