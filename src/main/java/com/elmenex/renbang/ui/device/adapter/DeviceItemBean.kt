/*
 * Holds one grid cell's display data. Every field has a default so a cell can still be drawn, and
 * the view model overwrites the fields it computes from the device and its last reading.
 */
package com.elmenex.renbang.ui.device.adapter

import com.elmenex.renbang.R

class DeviceItemBean {
    // 设备id
    var deviceId: String = ""
    // 设备图片
    var res: Int = R.drawable.ic_temp_normal_logo
    // 远程图片
    var iconUrl: String = ""
    // 设备名称
    var title: String = ""
    // 设备标题颜色
    var titleColor: Int = R.color.black
    // 设备最近1次温度
    var hint: String = ""
    // 设备温度颜色
    var hintColor: Int = R.color.black
    // 设备背景
    var bgRes: Int = R.drawable.bg_btn_rectangle_white

    /**
     * iconUrl is not part of this string.
     */
    override fun toString(): String {
        return "DeviceItemBean(deviceId=$deviceId, res=$res, title='$title', titleColor=$titleColor, hint='$hint', hintColor=$hintColor, bgRes=$bgRes)"
    }

}
