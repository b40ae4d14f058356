/*
 * Process-wide BLE manager: startScan registers mScanCallback, whose results are posted to the
 * main thread, filtered in onFound, remembered in mScanned by upper-cased MAC and reported to
 * every OnCallbackBle. Connecting creates one BleDevice per MAC in mDevices, with mDeviceEvents as
 * its event sink, which relays to mCallbacks and CallbackDisIm and drops the entry on disconnect.
 * mStateReceiver reacts to the adapter being switched on or off, and on off also ends the scan and
 * closes every connection. init must be called before any method that needs the context, and
 * calling it for a different Application tears down the previous one's state.
 */
package com.normevik.bluetoothlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans for the family's devices and holds their connections (one BleDevice per MAC).
 * Callbacks come on the main thread, to every added OnCallbackBle; the connection and adapter
 * events also to CallbackDisIm's listeners.
 */
public class AILinkBleManager {
    /**
     * Created eagerly at class load; its state is only usable after init.
     */
    private static final AILinkBleManager INSTANCE = new AILinkBleManager();
    private final String TAG = AILinkBleManager.class.getSimpleName();
    /**
     * Scan results, the timeout and scan failure are all posted here, so mScanStatus, mDevices and
     * mScanned are updated on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a callback may add or remove listeners while a loop over this list is
     * running.
     */
    private final List<OnCallbackBle> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by key(mac), so lookups succeed whatever case the caller uses.
     */
    private final Map<String, BleDevice> mDevices = new HashMap<>();
    private final Map<String, BleValueBean> mScanned = new HashMap<>();
    private Context mContext;
    private OnScanFilterListener mOnScanFilterListener;
    private boolean mScanStatus;

    public static AILinkBleManager getInstance() {
        return INSTANCE;
    }

    /** Called by AILinkSDK.init and by ELinkBleServer; a new Application starts afresh. */
    public void init(Context context) {
        // The application context is kept so the manager does not hold an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling init again with the same Application changes nothing.
        if (app == mContext) {
            return;
        }
        if (mContext != null) {
            // the previous Application's scan, connections and receiver end here
            stopScan();
            for (BleDevice device : mDevices.values()) {
                device.close();
            }
            try {
                mContext.unregisterReceiver(mStateReceiver);
            } catch (IllegalArgumentException e) {
                BleLog.e(TAG, "receiver already gone with its Application");
            }
        }
        // Pending timeouts and posted scan results from before are dropped, so nothing from the
        // old state is delivered after the reset.
        mHandler.removeCallbacksAndMessages(null);
        mDevices.clear();
        mScanned.clear();
        mScanStatus = false;
        mContext = app;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // API 33 and above use the registerReceiver overload that takes an export flag.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(mStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(mStateReceiver, filter);
        }
    }

    public void addOnCallbackBle(OnCallbackBle callback) {
        // Null and repeated registrations are ignored, so each listener hears each event once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeOnCallbackBle(OnCallbackBle callback) {
        mCallbacks.remove(callback);
    }

    /** Devices it refuses are not reported while scanning; null lets all the family's devices through. */
    public void setOnScanFilterListener(OnScanFilterListener listener) {
        mOnScanFilterListener = listener;
    }

    public OnScanFilterListener getOnScanFilterListener() {
        return mOnScanFilterListener;
    }

    public boolean isBleOpen() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scans: onStartScan, then onScanning for each advertisement that passes the filter, then
     * onScanTimeOut after timeOutMs (0 = until stopScan). With Bluetooth off: bleClose only.
     */
    public void startScan(long timeOutMs) {
        BluetoothAdapter adapter = getAdapter();
        // A disabled adapter gives no scanner, the same as no adapter.
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            BleLog.e(TAG, "Bluetooth is off");
            for (OnCallbackBle c : mCallbacks) {
                c.bleClose();
            }
            return;
        }
        // A running scan is stopped first, so mScanCallback is never registered twice and its old
        // timeout is cancelled.
        if (mScanStatus) {
            stopScan();
        }
        mScanStatus = true;
        for (OnCallbackBle c : mCallbacks) {
            c.onStartScan();
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            scanner.startScan(null, settings, mScanCallback);
        } catch (SecurityException e) {
            BleLog.e(TAG, "no permission to scan: " + e.getMessage());
            // onStartScan has already been delivered, but no timeout is posted and the status is
            // reset.
            mScanStatus = false;
            return;
        }
        // A timeout of 0 or less leaves the scan running until stopScan.
        if (timeOutMs > 0) {
            mHandler.postDelayed(mTimeOut, timeOutMs);
        }
    }

    public void stopScan() {
        // The timeout is cancelled even when no scan is running, so a stray onScanTimeOut cannot
        // follow.
        mHandler.removeCallbacks(mTimeOut);
        if (!mScanStatus) {
            return;
        }
        mScanStatus = false;
        BluetoothAdapter adapter = getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        // If the adapter is already off there is nothing to stop; only the flag is cleared.
        if (scanner != null) {
            try {
                scanner.stopScan(mScanCallback);
            } catch (SecurityException e) {
                BleLog.e(TAG, "no permission to stop the scan: " + e.getMessage());
            }
        }
    }

    public boolean isScanStatus() {
        return mScanStatus;
    }

    /** Connects (stopping a scan): onConnecting, then onServicesDiscovered when ready, or onDisConnected. */
    public void connectDevice(BleValueBean bean) {
        connect(bean.getDevice());
    }

    /** Connects to a MAC seen in a scan (or any MAC). */
    public void connectDevice(String mac) {
        // A MAC seen in a scan reuses that result's BluetoothDevice; any other MAC is built from
        // the adapter.
        BleValueBean bean = mScanned.get(key(mac));
        connect(bean != null ? bean.getDevice() : getAdapter().getRemoteDevice(key(mac)));
    }

    private void connect(BluetoothDevice device) {
        String mac = key(device.getAddress());
        // An entry exists from the start of connecting until onDisConnected, so a second call
        // during that time does nothing.
        if (mDevices.containsKey(mac)) {
            BleLog.i(TAG, "already connecting " + mac);
            return;
        }
        // The scan is stopped before connecting.
        stopScan();
        BleDevice bleDevice = new BleDevice(requireContext(), device, mDeviceEvents);
        // Stored before connect() so events from the device find their entry.
        mDevices.put(mac, bleDevice);
        mDeviceEvents.onConnecting(mac);
        bleDevice.connect();
    }

    /** The connected device ready for commands, else null. */
    public BleDevice getBleDevice(String mac) {
        BleDevice device = mDevices.get(key(mac));
        // A device still connecting is treated as absent.
        return device != null && device.isReady() ? device : null;
    }

    public void disconnect(String mac) {
        BleDevice device = mDevices.get(key(mac));
        if (device != null) {
            device.disconnect();
        }
    }

    public void disconnectAll() {
        // Iterates a copy, so removals from mDevices while disconnecting cannot disturb the loop.
        for (BleDevice device : new ArrayList<>(mDevices.values())) {
            device.disconnect();
        }
    }

    private Context requireContext() {
        if (mContext == null) {
            throw new IllegalStateException("AILinkSDK.getInstance().init(context) first");
        }
        return mContext;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) requireContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private static String key(String mac) {
        // Upper-case with Locale.ROOT so the key does not depend on the phone's language; null
        // becomes an empty key.
        return mac == null ? "" : mac.toUpperCase(Locale.ROOT);
    }

    private void onFound(ScanResult result) {
        BleValueBean bean = BleValueBean.from(result);
        // Results posted before stopScan may still arrive; they are dropped once scanning is off,
        // as are results BleValueBean.from rejects.
        if (!mScanStatus || bean == null) {
            return;
        }
        OnScanFilterListener filter = mOnScanFilterListener;
        // Only advertisements the filter accepts are remembered and reported.
        if (filter != null && !filter.onFilter(bean)) {
            return;
        }
        mScanned.put(key(bean.getMac()), bean);
        for (OnCallbackBle c : mCallbacks) {
            c.onScanning(bean);
        }
    }

    private final Runnable mTimeOut = () -> {
        // Stops first, so isScanStatus is already false when listeners hear onScanTimeOut.
        stopScan();
        for (OnCallbackBle c : mCallbacks) {
            c.onScanTimeOut();
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> onFound(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results go through the same path, one post per result.
            for (ScanResult r : results) {
                onScanResult(0, r);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e(TAG, "scan failed " + errorCode);
            // Only the flag is reset; no listener is told the scan failed.
            mHandler.post(() -> mScanStatus = false);
        }
    };

    // BleDevice events (main thread) to every listener
    private final OnCallbackDis mDeviceEvents = new OnCallbackDis() {
        @Override
        public void onConnecting(String mac) {
            for (OnCallbackBle c : mCallbacks) {
                c.onConnecting(mac);
            }
            CallbackDisIm.getInstance().onConnecting(mac);
        }

        @Override
        public void onDisConnected(String mac, int code) {
            // Removing the entry lets the same MAC be connected again.
            mDevices.remove(key(mac));
            for (OnCallbackBle c : mCallbacks) {
                c.onDisConnected(mac, code);
            }
            CallbackDisIm.getInstance().onDisConnected(mac, code);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            for (OnCallbackBle c : mCallbacks) {
                c.onServicesDiscovered(mac);
            }
            CallbackDisIm.getInstance().onServicesDiscovered(mac);
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intermediate states such as turning on or turning off are ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                for (OnCallbackBle c : mCallbacks) {
                    c.bleOpen();
                }
                CallbackDisIm.getInstance().bleOpen();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                mHandler.removeCallbacks(mTimeOut);
                mScanStatus = false;
                // Every connection is closed and the map cleared directly; listeners are told
                // through bleClose.
                for (BleDevice device : mDevices.values()) {
                    device.close();
                }
                mDevices.clear();
                for (OnCallbackBle c : mCallbacks) {
                    c.bleClose();
                }
                CallbackDisIm.getInstance().bleClose();
            }
        }
    };
}
