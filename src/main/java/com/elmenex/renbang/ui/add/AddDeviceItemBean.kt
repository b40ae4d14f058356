/*
 * Serializable row model for a found device, so it can travel in an Intent. Every field has a
 * default.
 */
package com.elmenex.renbang.ui.add

import com.elmenex.renbang.R
import java.io.Serializable

class AddDeviceItemBean(
    var res: Int = R.drawable.ic_scan_device_logo,
    var title: String = "体温贴",
    var hint: String = "00:00:00:00:00:00",
    var mac: String = "00:00:00:00:00:00",
    var rssi: Int = -40,
    var cid: Int = 0,
    var vid: Int = 0,
    var pid: Int = 0
) : Serializable {

    /**
     * Lists every field because the adapter compares row contents by this string. Any new field
     * must be added here.
     */
    override fun toString(): String {
        return "AddDeviceItemBean(res=$res, title='$title', hint='$hint', mac='$mac', rssi=$rssi, cid=$cid, vid=$vid, pid=$pid)"
    }
}
