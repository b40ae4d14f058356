/*
 * Builds the device grid's display list on an IO coroutine. It reads every device from the
 * database, turns each thermometer into a DeviceItemBean using its most recent reading, and posts
 * the result to showDeviceInfoList. The title color, hint color and background all come from one
 * color code that ThermometerUtil derives from the last temperature. With no reading, the hint
 * becomes "--" and the cell keeps black text on a white background.
 */
package com.elmenex.renbang.ui.device.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elmenex.greendaolib.bean.Device
import com.elmenex.greendaolib.bean.ThermometerRecord
import com.elmenex.greendaolib.db.DBHelper
import com.elmenex.renbang.R
import com.elmenex.renbang.config.DeviceConfig
import com.elmenex.renbang.ui.device.adapter.DeviceItemBean
import com.normevik.bluetoothlib.utils.BleDensityUtil
import com.eldanex.modulethermometer.util.ThermometerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainDeviceViewModel : ViewModel() {
    /**
     * 显示的设备列表
     */
    val showDeviceInfoList: MutableLiveData<List<DeviceItemBean>> by lazy {
        // Created lazily on first access. It holds no value until the first refresh posts one.
        MutableLiveData<List<DeviceItemBean>>()
    }

    /**
     * 刷新设备列表
     */
    fun refreshDeviceInfoList() {
        // The database is read off the main thread. That is also why the result is delivered with
        // postValue rather than setValue.
        CoroutineScope(Dispatchers.IO).launch {
            // 临时设备列表
            val tempList = ArrayList<DeviceItemBean>()
            // 从数据库中获取设备列表
            val list = DBHelper.getInstance().getDeviceList()
            // Each refresh builds a fresh list and replaces the previous one. Devices are kept in
            // the order the database returns them.
            list.forEach { device ->
                val itemBean = when (device.typeId) {
                    DeviceConfig.THERMOMETER -> {
                        // 体温枪
                        getThermometerItemBean(device)
                    }
                    else -> {
                        // Devices whose typeId is not THERMOMETER produce null and are left out of
                        // the grid.
                        null
                    }
                }
                itemBean?.let {
                    tempList.add(it)
                }
            }
            // 通知UI更新
            showDeviceInfoList.postValue(tempList)
        }

    }

    /**
     * 获取体温枪设备信息
     */
    private fun getThermometerItemBean(device: Device): DeviceItemBean {
        val itemBean = DeviceItemBean()
        // recordLast is null when the device has no stored reading. Each helper below falls back
        // to a default in that case.
        val recordLast = DBHelper.getInstance().getTemp().getThermometerLastData(device.deviceId)
        itemBean.deviceId = device.deviceId
        itemBean.title = device.deviceName?: ""
        itemBean.hint = getTempStr(recordLast)
        itemBean.iconUrl = device.iconUrl?: ""
        itemBean.titleColor = getTextColor(recordLast)
        // The hint shares the title color, so both lines of text change color together.
        itemBean.hintColor = itemBean.titleColor
        itemBean.bgRes = getBgRes(recordLast)
        return itemBean
    }

    /**
     * 温度字符串
     */
    private fun getTempStr(recordLast: ThermometerRecord?): String {
        // Unit 0 formats tempC with a "°C" suffix, and any other unit formats tempF with "°F". A
        // null scale counts as 0 decimals.
        return recordLast?.let {
            val scale = it.scale ?: 0
            if (it.getUnit() == 0) {
                BleDensityUtil.getInstance().holdDecimals(it.tempC, scale) + "°C"
            } else {
                BleDensityUtil.getInstance().holdDecimals(it.tempF, scale) + "°F"
            }
        }?: "--"
    }

    /**
     * 文字颜色
     */
    private fun getTextColor(recordLast: ThermometerRecord?): Int {
        return recordLast?.let {
            val scale = it.scale ?: 0
            // The value is formatted the same way as the hint, then parsed with toFloat. This
            // requires holdDecimals to return a numeric string; anything else throws.
            val temp = if (it.getUnit() == 0) {
                BleDensityUtil.getInstance().holdDecimals(it.tempC, scale)
            } else {
                BleDensityUtil.getInstance().holdDecimals(it.tempF, scale)
            }
            // Code 0 maps to the low color and 2 to the high color. Code 1, any other code, and a
            // missing record all give blackTextColor.
            when (ThermometerUtil.getColorCodeByTemp(temp.toFloat(), it.unit)) {
                0 -> com.normevik.moduleThermometer.R.color.thermometerColorLow
                1 -> R.color.blackTextColor
                2 -> com.normevik.moduleThermometer.R.color.thermometerColorHigh
                else -> R.color.blackTextColor
            }
        }?: R.color.blackTextColor
    }

    /**
     * 背景图片
     */
    private fun getBgRes(recordLast: ThermometerRecord?): Int {
        return recordLast?.let {
            val scale = it.scale ?: 0
            val temp = if (it.getUnit() == 0) {
                BleDensityUtil.getInstance().holdDecimals(it.tempC, scale)
            } else {
                BleDensityUtil.getInstance().holdDecimals(it.tempF, scale)
            }
            // Uses the same color codes as getTextColor, so the background always matches the
            // text: 0 gives the blue gradient, 2 gives the red gradient, and anything else gives
            // white.
            when (ThermometerUtil.getColorCodeByTemp(temp.toFloat(), it.unit)) {
                0 -> R.drawable.bg_btn_rectangle_gradient_blue
                1 -> R.drawable.bg_btn_rectangle_white
                2 -> R.drawable.bg_btn_rectangle_gradient_red
                else -> R.drawable.bg_btn_rectangle_white
            }
        }?: R.drawable.bg_btn_rectangle_white
    }
}
