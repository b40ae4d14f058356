/*
 * Plays a Bluetooth thermometer on Robolectric's shadows. The constructor hooks GATT connections
 * for its MAC, and advertise() hands a built scan record to the shadow scanner and to every active
 * scan it matches. onNewGatt builds the FFE0 service and puts Radio in front of the app's
 * callback. Radio tracks connection and CCCD state and passes each frame written to FFE1 to
 * onCommand, which checks the header, length and checksum and answers through send. Those answers
 * reach the app as FFE2 notifications, posted on the main looper and delivered only while
 * connected with notifications enabled.
 */
package stub.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the Bluetooth body thermometer (the real device and the phone's radio cannot be had here).
 * It plays the device on Robolectric's Bluetooth shadows: advertises as cid 3 (vid 1, pid 2) with its MAC and rssi,
 * accepts the GATT connection and service discovery, answers the app's commands and sends the readings
 * it is given. Its own code, built from the frame rules documented in bluetoothlib's BleDevice:
 * service 0xFFE0, write 0xFFE1, notify 0xFFE2 (CCCD 0x2902); frame = 0xA5, type (0xA6 module, 0xA7
 * thermometer), length, payload, (type + length + payload) & 0xFF. Advertisement: manufacturer data under
 * id 0xFFFF = cid, vid, pid (2 bytes each, big-endian).
 * Needs the phone's Bluetooth on (ShadowBluetoothAdapter.setEnabled(true)); events go through the main
 * looper, so a test idles it after each step.
 */
public class FakeThermometer {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int HEAD = 0xA5;
    static final int MODULE = 0xA6;
    static final int THERMOMETER = 0xA7;
    static final int MANUFACTURER_ID = 0xFFFF;
    private static final Pattern VERSION = Pattern.compile("(..)(\\d\\d)H(\\d+)S(\\d+)\\.(\\d)\\.(\\d+)_(\\d\\d\\d\\d)(\\d\\d)(\\d\\d)");

    private final String mac;
    private final int rssi;
    private final int cid;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean connected;
    private boolean notifying;
    private int batteryState = 0;
    private int batteryPercent = 80;
    private byte[] version;
    private int unitReply = 0;
    private int unit = 0;
    private int mode = 1;
    private byte[] lastCommand;

    public FakeThermometer(String mac, int rssi) {
        this(mac, rssi, 3);
    }

    protected FakeThermometer(String mac, int rssi, int cid) {
        this.mac = mac;
        this.rssi = rssi;
        this.cid = cid;
        setVersion("BM23H1S1.0.5_20241105");
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Shows up in active scans and in those started later. */
    public void advertise() {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("the phone's Bluetooth is off: ShadowBluetoothAdapter.setEnabled(true) first");
        }
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] name = "Thermometer".getBytes(StandardCharsets.US_ASCII);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name, 0, name.length);
        ad.write(new byte[]{9, (byte) 0xFF, (byte) MANUFACTURER_ID, (byte) (MANUFACTURER_ID >> 8),
                (byte) (cid >> 8), (byte) cid, 0, 1, 0, 2}, 0, 10);
        ad.write(new byte[]{3, 0x03, (byte) 0xE0, (byte) 0xFF}, 0, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), rssi,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner shadow = shadowOf(scanner);
        shadow.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : shadow.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan, result)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    public void sendLiveReading(int raw, int decimals, int unit) {
        send(THERMOMETER, 0x02, raw >> 8, raw, unit, decimals);
    }

    public void sendStableReading(int raw, int decimals, int unit) {
        send(THERMOMETER, 0x01, raw >> 8, raw, unit, decimals);
    }

    /** 0 too high, 1 too low, 2 probe fault. */
    public void sendError(int code) {
        send(THERMOMETER, 0xFF, code);
    }

    /** The answer to the battery command (0x28): state, percent. */
    public void setBattery(int state, int percent) {
        batteryState = state;
        batteryPercent = percent;
    }

    /** The answer to the version command, e.g. "BM23H1S1.0.5_20241105" (model, yy, H op, S hw.sw, _yyyyMMdd). */
    public void setVersion(String text) {
        Matcher m = VERSION.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("version like BM23H1S1.0.5_20241105: " + text);
        }
        byte[] model = m.group(1).getBytes(StandardCharsets.US_ASCII);
        version = new byte[]{0x0E, model[0], model[1], num(m, 2), num(m, 3),
                (byte) (Integer.parseInt(m.group(4)) * 10 + Integer.parseInt(m.group(5))), num(m, 6),
                (byte) (Integer.parseInt(m.group(7)) - 2000), num(m, 8), num(m, 9)};
    }

    /** The status the set-unit command answers: 0 ok, 1 failed, 2 unsupported. */
    public void setUnitReply(int status) {
        unitReply = status;
    }

    /** 0 = C, 1 = F, as last set by the app. */
    public int getUnit() {
        return unit;
    }

    public int getMode() {
        return mode;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getMac() {
        return mac;
    }

    /** The payload of the last frame the app wrote, frame removed (null when none). */
    public byte[] getLastCommand() {
        return lastCommand;
    }

    /** A notification of any bytes, e.g. a garbled frame. */
    public void sendRaw(byte[] frame) {
        main.post(() -> {
            if (connected && notifying) {
                notify.setValue(frame);
                app.onCharacteristicChanged(gatt, notify, frame);
            }
        });
    }

    /** The thermometer ends the connection (switched off). */
    public void disconnect() {
        if (gatt != null && connected) {
            main.post(() -> shadowOf(gatt).notifyDisconnection(mac));
        }
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    private static boolean matches(ShadowBluetoothLeScanner.ScanParams scan, ScanResult result) {
        if (scan.scanFilters() == null || scan.scanFilters().isEmpty()) {
            return true;
        }
        for (ScanFilter filter : scan.scanFilters()) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    private static byte num(Matcher m, int group) {
        return (byte) Integer.parseInt(m.group(group));
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Radio());
        // The connection always succeeds in this stub and is reported on a later main-looper turn,
        // so the app sees it only after a test idles the looper.
        main.post(() -> {
            connected = true;
            shadow.notifyConnection(mac);
        });
    }

    private void onCommand(byte[] f) {
        if (f == null || f.length < 4 || (f[0] & 0xff) != HEAD || (f[2] & 0xff) != f.length - 4) {
            return;
        }
        int sum = 0;
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        if ((sum & 0xff) != (f[f.length - 1] & 0xff) || f.length == 4) {
            return;
        }
        int type = f[1] & 0xff;
        byte[] p = Arrays.copyOfRange(f, 3, f.length - 1);
        lastCommand = p;
        int cmd = p[0] & 0xff;
        if (type == MODULE && cmd == 0x28) {
            send(MODULE, 0x28, batteryState, batteryPercent);
        } else if (type == MODULE && cmd == 0x0E) {
            send(MODULE, version);
        } else if (type == MODULE && cmd == 0x2C) {
            send(MODULE, 0x2C, 3, 0x00, 0x03);
        } else if (type == THERMOMETER && cmd == 0x81 && p.length > 1) {
            if (unitReply == 0) {
                unit = p[1];
            }
            send(THERMOMETER, 0x82, unitReply);
        } else if (type == THERMOMETER && cmd == 0x84) {
            send(THERMOMETER, 0x84, mode);
        } else if (type == THERMOMETER && cmd == 0x85 && p.length > 1) {
            mode = p[1];
            send(THERMOMETER, 0x85, 0);
        }
    }

    private void send(int type, int... payload) {
        byte[] p = new byte[payload.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) payload[i];
        }
        send(type, p);
    }

    @SuppressWarnings("deprecation")
    private void send(int type, byte[] p) {
        byte[] f = new byte[p.length + 4];
        f[0] = (byte) HEAD;
        f[1] = (byte) type;
        f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 3, p.length);
        int sum = 0;
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        sendRaw(f);
    }

    /** Sits between the shadow GATT and the app's callback: what the app writes reaches the device. */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                notifying = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The value is copied before the app's callback runs, so the command is parsed as it
            // was written even if the app reuses the characteristic's buffer in that callback.
            byte[] written = c.getValue() == null ? null : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            if (WRITE.equals(c.getUuid())) {
                onCommand(written);
            }
        }
    }
}
