/*
 * Converts device records from HTTP responses into database Device beans, copying the same
 * fourteen fields one by one. These cover identity, MAC, icon, product, type, client, model, three
 * version strings and both bind times. Lists go through the private per-item mapper, while a
 * move-device response is unwrapped from its data field and mapped by the public overload.
 */
package com.elmenex.renbang.utils

import com.elmenex.greendaolib.bean.Device
import com.normevik.httplib.device.bean.HttpDeviceListBean
import com.normevik.httplib.device.bean.HttpMoveDeviceBean

class HttpToDbUtil {
    companion object {
        fun getDbBeanList(bean: HttpDeviceListBean): List<Device> {
            // Output keeps the order of bean.data.list, one Device per entry; an empty list gives
            // an empty result.
            val dbBeanList = ArrayList<Device>()
            for (httpDbBean in bean.data.list){
                dbBeanList.add(getDbBean(httpDbBean))
            }
            return dbBeanList
        }

        private fun getDbBean(bean: HttpDeviceListBean.HttpAddDeviceBean): Device {
            val dbBean = Device()
            dbBean.deviceId = bean.deviceId
            dbBean.deviceName = bean.deviceName
            dbBean.mac = bean.mac
            dbBean.iconUrl = bean.iconUrl
            dbBean.productId = bean.productId
            dbBean.typeId = bean.typeId
            dbBean.clientId = bean.clientId
            dbBean.modelId = bean.modelId
            dbBean.modelNumber = bean.modelNumber
            dbBean.versionHw = bean.versionHw
            dbBean.versionFw = bean.versionFw
            dbBean.versionSw = bean.versionSw
            dbBean.fistBindTime = bean.fistBindTime
            dbBean.lastBindTime = bean.lastBindTime
            return dbBean
        }

        /**
         * Keep this field list in step with the private mapper above; a field added to Device must
         * be copied in both places, or rows from one source will lack it.
         */
        fun getDbBean(bean: HttpMoveDeviceBean): Device {
            val httpDbBean = bean.data
            val dbBean = Device()
            dbBean.deviceId = httpDbBean.deviceId
            dbBean.deviceName = httpDbBean.deviceName
            dbBean.mac = httpDbBean.mac
            dbBean.iconUrl = httpDbBean.iconUrl
            dbBean.productId = httpDbBean.productId
            dbBean.typeId = httpDbBean.typeId
            dbBean.clientId = httpDbBean.clientId
            dbBean.modelId = httpDbBean.modelId
            dbBean.modelNumber = httpDbBean.modelNumber
            dbBean.versionHw = httpDbBean.versionHw
            dbBean.versionFw = httpDbBean.versionFw
            dbBean.versionSw = httpDbBean.versionSw
            dbBean.fistBindTime = httpDbBean.fistBindTime
            dbBean.lastBindTime = httpDbBean.lastBindTime
            return dbBean
        }
    }


}
