/*
 * A bound service that passes scanning, connecting and disconnecting through to the shared
 * AILinkBleManager, which it initializes when created. A screen binds and gets the service from
 * BluetoothBinder, then installs its callback and scan filter. The service registers these with
 * the manager and replaces the ones it installed before. onDestroy clears both, so the manager
 * keeps none of this service's listeners after it ends.
 */
package com.normevik.bluetoothlib.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.normevik.bluetoothlib.AILinkBleManager;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

/**
 * The Bluetooth service screens bind to; it works through AILinkBleManager, so a screen and the
 * add-device flow see the same scan and connections. Its one OnCallbackBle hears every event.
 */
public class ELinkBleServer extends Service {
    private final BluetoothBinder mBinder = new BluetoothBinder();
    private OnCallbackBle mOnCallbackBle;
    private OnScanFilterListener mOnScanFilterListener;

    public class BluetoothBinder extends Binder {
        public ELinkBleServer getService() {
            return ELinkBleServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AILinkBleManager.getInstance().init(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        setOnCallback(null);
        setOnScanFilterListener(null);
        super.onDestroy();
    }

    public void setOnCallback(OnCallbackBle callback) {
        AILinkBleManager manager = AILinkBleManager.getInstance();
        // The earlier callback is removed before the new one is added, so it never stays
        // registered beside its replacement.
        manager.removeOnCallbackBle(mOnCallbackBle);
        mOnCallbackBle = callback;
        manager.addOnCallbackBle(callback);
    }

    public void setOnScanFilterListener(OnScanFilterListener listener) {
        AILinkBleManager manager = AILinkBleManager.getInstance();
        // The manager holds one filter shared with other callers. A new filter always replaces it.
        // Clearing with null replaces it only while the manager still holds this service's own
        // filter. So if another caller set its filter after this service did,
        // setOnScanFilterListener(null) here leaves that filter in place.
        if (listener != null || manager.getOnScanFilterListener() == mOnScanFilterListener) {
            manager.setOnScanFilterListener(listener);
        }
        mOnScanFilterListener = listener;
    }

    /** timeOutMs 0 = until stopScan. */
    public void startScan(long timeOutMs) {
        AILinkBleManager.getInstance().startScan(timeOutMs);
    }

    public void stopScan() {
        AILinkBleManager.getInstance().stopScan();
    }

    public boolean isScanStatus() {
        return AILinkBleManager.getInstance().isScanStatus();
    }

    public void connectDevice(BleValueBean bean) {
        AILinkBleManager.getInstance().connectDevice(bean);
    }

    public BleDevice getBleDevice(String mac) {
        return AILinkBleManager.getInstance().getBleDevice(mac);
    }

    public void disconnect(String mac) {
        AILinkBleManager.getInstance().disconnect(mac);
    }

    public void disconnectAll() {
        AILinkBleManager.getInstance().disconnectAll();
    }
}
