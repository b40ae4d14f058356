/*
 * Runs one GATT link to a device. connect() posts a timeout. The GATT callbacks, each moved to the
 * main thread, then step through connection, service discovery and enabling notifications until
 * ready() reports onServicesDiscovered. Outgoing payloads are framed by frame() and queued in
 * mWrites. mWriting keeps one characteristic write in flight until onCharacteristicWrite starts
 * the next. Incoming notifications are copied, checked by onFrame and split by type between
 * BleReturnCmdUtil and the controller listener. closed() ends the link once and reports
 * onDisConnected to the OnCallbackDis owner.
 */
package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnMcuDataListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * One GATT connection to a device of the family.
 * <p>
 * GATT: service {@link #SERVICE_UUID} (0xFFE0); the app writes frames to {@link #WRITE_UUID} (0xFFE1),
 * the device notifies frames on {@link #NOTIFY_UUID} (0xFFE2, enabled through its CCCD 0x2902).
 * <p>
 * Frame, one per write or notification:
 * <pre>
 * byte 0      0xA5             header
 * byte 1      type             0xA6 = payload for/from the BLE module (handled by BleReturnCmdUtil),
 *                              0xA7 = payload for/from the device's own controller (the thermometer)
 * byte 2      n                payload length, 0..15
 * byte 3..    payload          n bytes, payload[0] is the command
 * byte 3+n    checksum         (type + n + every payload byte) & 0xFF
 * </pre>
 * Frames with a wrong header, length or checksum are dropped. Writes go one at a time, in order.
 * Every callback comes on the main thread.
 */
public class BleDevice {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int HEAD = 0xA5;
    public static final int TYPE_A6 = 0xA6;
    public static final int TYPE_MCU = 0xA7;
    public static final int MAX_PAYLOAD = 15;
    /** Not ready by then: the attempt ends with onDisConnected(mac, 133). */
    public static final long CONNECT_TIME_OUT = 20_000;

    private final String TAG = BleDevice.class.getSimpleName();
    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final String mMac;
    private final OnCallbackDis mEvents;
    /**
     * GATT callbacks, queued writes and the connect timeout all run through this main-looper
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BleReturnCmdUtil mBleReturnCmdUtil = new BleReturnCmdUtil();
    /**
     * Frames waiting to be written; send() fills it and writeNext() drains it one frame at a time.
     */
    private final ArrayDeque<byte[]> mWrites = new ArrayDeque<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWrite;
    private OnMcuDataListener mOnMcuDataListener;
    /**
     * True from the connected-state callback on. disconnect() uses it to choose between asking the
     * stack to disconnect, whose disconnected callback then calls closed(), and closing at once.
     */
    private boolean mConnected;
    private boolean mReady;
    /**
     * Set while one characteristic write is in flight; cleared by onCharacteristicWrite or by a
     * write that fails to start.
     */
    private boolean mWriting;
    /**
     * Once set, closed() and disconnect() return early and the callbacks ignore late events.
     * Nothing in this class clears it, so a BleDevice is not reused after closing.
     */
    private boolean mClosed;

    /** Made by AILinkBleManager; events go to it. */
    public BleDevice(Context context, BluetoothDevice device, OnCallbackDis events) {
        // Only the application context is kept, not the caller's.
        mContext = context.getApplicationContext();
        mDevice = device;
        mMac = device.getAddress();
        mEvents = events;
    }

    public String getMac() {
        return mMac;
    }

    /** Connected with services found and notifications on. */
    public boolean isReady() {
        return mReady && !mClosed;
    }

    /** Sends a module (A6) command, e.g. {0x28} battery, {0x0E} version, {0x2C} units. */
    public void sendA6Payload(byte[] payload) {
        send(TYPE_A6, payload);
    }

    /** Sends a payload to the thermometer's controller, e.g. {0x81, unit}. */
    public void sendMcuPayload(byte[] payload) {
        send(TYPE_MCU, payload);
    }

    /** Gets the device's own (0xA7) payloads. */
    public void setOnMcuDataListener(OnMcuDataListener l) {
        mOnMcuDataListener = l;
    }

    /** Module answers to 0x0E (version) and 0x2C (units). */
    public void setOnBleVersionListener(OnBleVersionListener l) {
        mBleReturnCmdUtil.setOnBleVersionListener(l);
    }

    /** Module answer to 0x28 (battery). */
    public void setOnMcuParameterListener(OnMcuParameterListener l) {
        mBleReturnCmdUtil.setOnMcuParameterListener(l);
    }

    public void connect() {
        BleLog.i(TAG, "connect " + mMac);
        // Posted before connectGatt. ready() and close() remove it; otherwise connectTimedOut ends
        // the attempt after 20 s with code 133.
        mHandler.postDelayed(mConnectTimeOut, CONNECT_TIME_OUT);
        try {
            // From API 23 the LE transport is requested explicitly; autoConnect is false, so this
            // is a direct connection attempt.
            if (Build.VERSION.SDK_INT >= 23) {
                mGatt = mDevice.connectGatt(mContext, false, mCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mGatt = mDevice.connectGatt(mContext, false, mCallback);
            }
        } catch (SecurityException e) {
            BleLog.e(TAG, "no permission to connect: " + e.getMessage());
            // Posted rather than called, so onDisConnected reaches the owner on the main thread
            // after connect() has returned.
            mHandler.post(() -> closed(133));
        }
    }

    /** Ends the connection; onDisConnected(mac, 0) follows. */
    public void disconnect() {
        if (mClosed) {
            return;
        }
        // A live link is dropped through the stack, and closed() then runs from the
        // disconnected-state callback with the stack's status. Without one, the device closes at
        // once with code 0.
        if (mGatt != null && mConnected) {
            mGatt.disconnect();
        } else {
            closed(0);
        }
    }

    /** Drops the connection without events (adapter off). */
    public void close() {
        // Unlike closed(), reports nothing: pending frames are discarded and the GATT client is
        // released.
        mHandler.removeCallbacks(mConnectTimeOut);
        mClosed = true;
        mReady = false;
        mWrites.clear();
        if (mGatt != null) {
            mGatt.close();
        }
    }

    /** A frame around one payload. */
    public static byte[] frame(int type, byte[] payload) {
        // Payload plus four bytes for header, type, length and checksum. E.g. type 0xA6 with
        // payload {0x28} gives A5 A6 01 28 CF, since 0xA6 + 1 + 0x28 = 0xCF.
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) HEAD;
        f[1] = (byte) type;
        f[2] = (byte) payload.length;
        int sum = type + payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = payload[i];
            // Payload bytes are summed unsigned; the byte cast below keeps only the low 8 bits of
            // the sum.
            sum += payload[i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private void send(int type, byte[] payload) {
        // Null payloads and payloads over 15 bytes are logged and dropped on the caller's thread,
        // before any framing.
        if (payload == null || payload.length > MAX_PAYLOAD) {
            BleLog.e(TAG, "payload not sent: " + BleStrUtils.byte2HexStr(payload));
            return;
        }
        byte[] f = frame(type, payload);
        // The frame is built on the caller's thread, but the queue is only touched inside this
        // post. Frames sent before ready or after close are dropped, not kept for later.
        mHandler.post(() -> {
            if (!isReady()) {
                BleLog.e(TAG, "not ready, dropped " + BleStrUtils.byte2HexStr(f));
                return;
            }
            mWrites.add(f);
            writeNext();
        });
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        // Returns while a write is in flight; onCharacteristicWrite or the failure path below
        // calls back here for the next frame.
        if (mWriting || !isReady() || mWrites.isEmpty()) {
            return;
        }
        // The frame leaves the queue before the write, so a failed write is not retried. The next
        // frame is tried on a fresh post instead.
        byte[] f = mWrites.poll();
        mWriting = true;
        BleLog.i(TAG, "write " + mMac + ": " + BleStrUtils.byte2HexStr(f));
        boolean ok;
        // API 33 takes the value in the call and returns a status code; older levels set it on the
        // characteristic and return a boolean.
        if (Build.VERSION.SDK_INT >= 33) {
            ok = mGatt.writeCharacteristic(mWrite, f, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        } else {
            mWrite.setValue(f);
            mWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            ok = mGatt.writeCharacteristic(mWrite);
        }
        if (!ok) {
            BleLog.e(TAG, "write failed " + BleStrUtils.byte2HexStr(f));
            mWriting = false;
            mHandler.post(this::writeNext);
        }
    }

    private void onFrame(byte[] f) {
        BleLog.i(TAG, "notify " + mMac + ": " + BleStrUtils.byte2HexStr(f));
        // Byte 2 must equal the payload length, so a 5-byte notification needs n = 1. Anything
        // under 4 bytes cannot hold header, type, length and checksum.
        if (f == null || f.length < 4 || (f[0] & 0xff) != HEAD || (f[2] & 0xff) != f.length - 4) {
            BleLog.e(TAG, "bad frame");
            return;
        }
        int type = f[1] & 0xff;
        // Mirrors frame(): type, length byte and payload. E.g. A5 A6 01 28 CF passes, since (0xA6
        // + 1 + 0x28) & 0xFF = 0xCF.
        int sum = type;
        for (int i = 2; i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        if ((sum & 0xff) != (f[f.length - 1] & 0xff)) {
            BleLog.e(TAG, "bad checksum");
            return;
        }
        byte[] payload = Arrays.copyOfRange(f, 3, f.length - 1);
        // Other types, and A7 frames while no listener is set, are dropped.
        if (type == TYPE_A6) {
            mBleReturnCmdUtil.bleData(payload);
        } else if (type == TYPE_MCU && mOnMcuDataListener != null) {
            mOnMcuDataListener.onMcuData(payload);
        }
    }

    @SuppressWarnings("deprecation")
    private void enableNotify(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        // The write characteristic is looked up here and kept for writeNext().
        mWrite = service == null ? null : service.getCharacteristic(WRITE_UUID);
        // A missing service, a missing characteristic or a refused local notification switch ends
        // the link.
        if (notify == null || mWrite == null || !gatt.setCharacteristicNotification(notify, true)) {
            BleLog.e(TAG, "no usable service on " + mMac);
            disconnect();
            return;
        }
        BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
        // Without a CCCD there is no descriptor write to wait for, so the link is ready now.
        // Otherwise ready() waits for onDescriptorWrite.
        if (cccd == null) {
            ready();
            return;
        }
        byte[] on = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        boolean ok;
        if (Build.VERSION.SDK_INT >= 33) {
            ok = gatt.writeDescriptor(cccd, on) == BluetoothStatusCodes.SUCCESS;
        } else {
            cccd.setValue(on);
            ok = gatt.writeDescriptor(cccd);
        }
        if (!ok) {
            BleLog.e(TAG, "notifications not enabled on " + mMac);
            disconnect();
        }
    }

    private void ready() {
        // Cancels the timeout, reports readiness, then tries the write queue.
        mHandler.removeCallbacks(mConnectTimeOut);
        mReady = true;
        mEvents.onServicesDiscovered(mMac);
        writeNext();
    }

    private void closed(int code) {
        // Runs once. A later call, such as a disconnected-state callback after the timeout,
        // returns here.
        if (mClosed) {
            return;
        }
        close();
        mConnected = false;
        mEvents.onDisConnected(mMac, code);
    }

    /**
     * Held in one field so removeCallbacks is given the same Runnable that was posted.
     */
    private final Runnable mConnectTimeOut = this::connectTimedOut;

    private void connectTimedOut() {
        BleLog.e(TAG, "connect timed out " + mMac);
        if (mGatt != null) {
            // Asks the stack to drop any pending link before closing and reporting 133.
            mGatt.disconnect();
        }
        closed(133);
    }

    // GATT calls come on a binder thread: each goes on to the main thread
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                BleLog.i(TAG, "state " + mMac + " status=" + status + " state=" + newState);
                if (mClosed) {
                    return;
                }
                // Success with connected starts discovery. Any disconnected state closes with the
                // stack's status as code. Any other state with an error status is disconnected and
                // closed.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnected = true;
                    if (!gatt.discoverServices()) {
                        BleLog.e(TAG, "discovery not started on " + mMac);
                        gatt.disconnect();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    closed(status);
                } else if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    closed(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (mClosed) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    enableNotify(gatt);
                } else {
                    BleLog.e(TAG, "discovery failed " + status);
                    disconnect();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                // The mReady check makes a repeated descriptor write callback leave ready() run
                // once.
                if (mClosed || mReady) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ready();
                } else {
                    BleLog.e(TAG, "notifications not enabled " + status);
                    disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                // Cleared whatever the status, so a failed write does not stall the queue.
                mWriting = false;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Copied before posting, so the main-thread parse sees the bytes of this notification.
            byte[] f = value == null ? null : value.clone();
            mHandler.post(() -> {
                if (!mClosed) {
                    onFrame(f);
                }
            });
        }

        // The older callback form, delivered below API 33, where the value is read from the
        // characteristic.
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Read and copied on the callback thread, before the characteristic's value can change
            // again.
            byte[] v = characteristic.getValue();
            byte[] f = v == null ? null : v.clone();
            mHandler.post(() -> {
                if (!mClosed) {
                    onFrame(f);
                }
            });
        }
    };
}
