/*
 * Scans for nearby devices and keeps a list of those with cid 3, with no repeated MAC addresses.
 * init seeds an empty list and registers this object for scan callbacks. onCleared unregisters it.
 * Scan callbacks update scanStatus and showAddDeviceList, both of which the screen observes.
 */
package com.elmenex.renbang.ui.add.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elmenex.renbang.ui.add.AddDeviceItemBean
import com.normevik.bluetoothlib.AILinkBleManager
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.listener.OnCallbackBle

/**
 * 扫描附近的体温计(cid 3), 列表按 mac 去重
 */
class AddDeviceViewModel : ViewModel(), OnCallbackBle {

    companion object {
        const val THERMOMETER_CID = 3
        const val SCAN_TIME_OUT = 30_000L
    }

    /**
     * 扫描状态
     */
    val scanStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 扫描到的设备
     */
    val showAddDeviceList: MutableLiveData<MutableList<AddDeviceItemBean>> by lazy {
        MutableLiveData<MutableList<AddDeviceItemBean>>()
    }

    /**
     * Call this before startScan. Without it, callbacks are never registered and nothing is
     * collected.
     */
    fun init() {
        showAddDeviceList.value = mutableListOf()
        AILinkBleManager.getInstance().addOnCallbackBle(this)
    }

    fun startScan() {
        AILinkBleManager.getInstance().startScan(SCAN_TIME_OUT)
    }

    fun stopScan() {
        AILinkBleManager.getInstance().stopScan()
        scanStatus.value = false
    }

    override fun onStartScan() {
        scanStatus.value = true
    }

    override fun onScanning(bleValueBean: BleValueBean) {
        // Every advertisement with another cid is dropped before any list work.
        if (bleValueBean.cid != THERMOMETER_CID) {
            return
        }
        val list = showAddDeviceList.value ?: mutableListOf()
        // MAC addresses are compared ignoring case, so "AA:BB" and later "aa:bb" count as one
        // device and the second is ignored.
        if (list.any { it.mac.equals(bleValueBean.mac, true) }) {
            return
        }
        list.add(AddDeviceItemBean(
            hint = bleValueBean.mac,
            mac = bleValueBean.mac,
            rssi = bleValueBean.rssi,
            cid = bleValueBean.cid,
            vid = bleValueBean.vid,
            pid = bleValueBean.pid
        ))
        // The same list instance is modified and then set again. Setting the value is what
        // notifies observers. setValue must be called on the main thread.
        showAddDeviceList.value = list
    }

    override fun onScanTimeOut() {
        scanStatus.value = false
    }

    override fun bleClose() {
        scanStatus.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the BLE manager from calling back into a cleared view model.
        AILinkBleManager.getInstance().removeOnCallbackBle(this)
    }
}
