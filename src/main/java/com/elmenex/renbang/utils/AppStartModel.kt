/*
 * Opens the activity for a device. A device id is resolved to its database record, and the
 * record's type id is looked up in DeviceConfig's module map to get an activity class name. That
 * activity is started with the device id as an extra. Any step that finds nothing shows an
 * unsupported-type toast instead.
 */
package com.elmenex.renbang.utils

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.elmenex.greendaolib.bean.Device
import com.elmenex.greendaolib.db.DBHelper
import com.elmenex.renbang.config.DeviceConfig

class AppStartModel {
    companion object {
        /**
         * This overload also logs the missing id before the toast; a found device goes through the
         * Device overload.
         */
        fun startModel(context: Context, deviceId: String) {
            val device = getDevice(deviceId)
            if (device != null) {
                startModel(context, device)
            } else {
                L.e("未找到设备:$deviceId")
                MyToast.makeText(context, "不支持的设备类型!", Toast.LENGTH_LONG)
            }
        }

        fun startModel(context: Context, device: Device?) {
            if (device != null) {
                val typeId = device.typeId
                val intent = getModelActivityIntent(context, typeId)
                if (intent == null) {
                    MyToast.makeText(context, "不支持的设备类型!", Toast.LENGTH_LONG)
                    return
                }
                intent.putExtra("device_id", device.deviceId)
                // NEW_TASK is needed because the context passed in need not be an Activity, and
                // starting an activity from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                MyToast.makeText(context, "不支持的设备类型!", Toast.LENGTH_LONG)
            }
        }

        /**
         * 根据模型类型ID 获取应该启动的模型Activity
         *
         * @param context 上下文
         * @param typeId  模型类型Id
         * @return 启动模型Activity的 Intent
         */
        private fun getModelActivityIntent(context: Context, typeId: String): Intent? {
            return DeviceConfig.SUPPORTED_MODULES[typeId]?.let { activityString ->
                Intent(context, Class.forName(activityString))
            }
        }

        /**
         * 根据设备Id  获取设备dbBbean
         *
         * @param deviceId 设备deviceId
         * @return dbbean
         */
        private fun getDevice(deviceId: String): Device? {
            return DBHelper.getInstance().getDevice(deviceId)
        }
    }

}
