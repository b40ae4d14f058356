/*
 * Drives the device-binding screen: connectDevice starts or reuses a BLE connection through
 * AILinkBleManager, and the connection callbacks it receives as a CallbackDisIm listener update
 * bleStatus for the MAC it tracks. bindDevice posts the MAC, name and ids to the server; a reply
 * with an OK code is converted into a Device and saved to the database, and any other outcome goes
 * to bindFailed. bindResult carries null for a saved device or an error code, and gotoModel then
 * opens the module for the saved device.
 */
package com.elmenex.renbang.ui.add.viewmodel

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.elmenex.greendaolib.bean.Device
import com.elmenex.greendaolib.db.DBHelper
import com.elmenex.modulebase.utils.HttpCodeIm
import com.elmenex.renbang.R
import com.elmenex.renbang.config.DeviceConfig
import com.elmenex.renbang.ui.add.AddDeviceItemBean
import com.elmenex.renbang.utils.AppStartModel
import com.elmenex.renbang.utils.HttpToDbUtil
import com.elmenex.renbang.utils.L
import com.elmenex.renbang.utils.MyToast
import com.normevik.bluetoothlib.AILinkBleManager
import com.normevik.bluetoothlib.listener.CallbackDisIm
import com.normevik.bluetoothlib.listener.OnCallbackDis
import com.normevik.httplib.OnHttpListener
import com.normevik.httplib.config.HttpCodeConfig
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.HttpMoveDeviceBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 连接设备, 绑定到服务器并存入数据库; 连接保存在 AILinkBleManager 中, 绑定界面可新建实例
 */
class BindDeviceViewModel(application: Application) : AndroidViewModel(application), OnCallbackDis {

    /**
     * Values written into bleStatus.
     */
    companion object {
        const val BLE_DISCONNECTED = 0
        const val BLE_CONNECTING = 1
        const val BLE_CONNECTED = 2

        /**
         * Local error codes, negative; other values in bindResult are the server's code from the
         * reply.
         */
        const val BIND_NAME_EMPTY = -1
        const val BIND_NET_ERR = -2
    }

    /**
     * 连接状态: 0 断开, 1 连接中, 2 已连接
     */
    val bleStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * 绑定结果: null 成功, 否则错误码
     */
    val bindResult: MutableLiveData<Int?> by lazy {
        MutableLiveData<Int?>()
    }

    private val deviceHttpUtils: DeviceHttpUtils by lazy {
        DeviceHttpUtils()
    }

    private var mMac: String? = null
    private var mDevice: Device? = null

    init {
        // Registered for the whole life of the view model; onCleared removes it, so callbacks stop
        // after the screen's model is cleared.
        CallbackDisIm.getInstance().addListListener(this)
    }

    fun connectDevice(bean: AddDeviceItemBean) {
        mMac = bean.mac
        val manager = AILinkBleManager.getInstance()
        // getBleDevice returns a device only once it is ready. A device still connecting is not
        // returned, so the manager is asked again; it logs that it is already connecting and
        // returns, and bleStatus waits for onServicesDiscovered.
        if (manager.getBleDevice(bean.mac) != null) {
            bleStatus.value = BLE_CONNECTED
            return
        }
        bleStatus.value = BLE_CONNECTING
        manager.connectDevice(bean.mac)
    }

    fun bindDevice(bean: AddDeviceItemBean?, name: String) {
        if (bean == null) {
            return
        }
        // An empty name shows a toast, reports BIND_NAME_EMPTY and never reaches the server.
        if (name.isEmpty()) {
            MyToast.makeText(getApplication<Application>(), R.string.device_name_no_empty, Toast.LENGTH_SHORT)
            bindResult.value = BIND_NAME_EMPTY
            return
        }
        // The type is always sent as THERMOMETER, whatever the device in the bean.
        deviceHttpUtils.postBindDevice(bean.mac, name, DeviceConfig.THERMOMETER, bean.cid, bean.vid, bean.pid,
            object : OnHttpListener<HttpMoveDeviceBean> {
                override fun onSuccess(httpBean: HttpMoveDeviceBean?) {
                    if (httpBean != null && httpBean.code == HttpCodeConfig.HTTP_CODE_OK) {
                        saveDevice(httpBean)
                    } else {
                        // A null reply reports BIND_NET_ERR; a non-OK reply reports the server's
                        // own code.
                        bindFailed(httpBean?.code ?: BIND_NET_ERR)
                    }
                }

                override fun onFailed(httpBean: HttpMoveDeviceBean?) {
                    bindFailed(BIND_NET_ERR)
                }
            })
    }

    private fun bindFailed(code: Int) {
        L.e("绑定失败:$code")
        // bindResult.value may only be set on the main thread, so the error handling and the
        // result are launched on Dispatchers.Main.
        CoroutineScope(Dispatchers.Main).launch {
            HttpCodeIm.getInstance()?.onCode(getApplication<Application>(), code, "bind", true)
            bindResult.value = code
        }
    }

    private fun saveDevice(httpBean: HttpMoveDeviceBean) {
        // Database work runs on Dispatchers.IO, which is why the result uses postValue instead of
        // value.
        CoroutineScope(Dispatchers.IO).launch {
            val device = HttpToDbUtil.getDbBean(httpBean)
            DBHelper.getInstance().addDevice(device)
            // mDevice is set before the success is posted, so gotoModel called on that result sees
            // the saved device.
            mDevice = device
            bindResult.postValue(null)
        }
    }

    fun gotoModel(context: Context) {
        AppStartModel.startModel(context, mDevice)
    }

    override fun onConnecting(mac: String) {
        // MACs are compared ignoring case, and events for other devices are ignored.
        if (mac.equals(mMac, true)) {
            bleStatus.value = BLE_CONNECTING
        }
    }

    override fun onServicesDiscovered(mac: String) {
        if (mac.equals(mMac, true)) {
            bleStatus.value = BLE_CONNECTED
        }
    }

    override fun onDisConnected(mac: String, code: Int) {
        if (mac.equals(mMac, true)) {
            bleStatus.value = BLE_DISCONNECTED
        }
    }

    /**
     * Bluetooth being switched off marks this screen disconnected whatever MAC it tracks.
     */
    override fun bleClose() {
        bleStatus.value = BLE_DISCONNECTED
    }

    override fun onCleared() {
        super.onCleared()
        CallbackDisIm.getInstance().removeListener(this)
    }
}
