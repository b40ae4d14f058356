/*
 * Runs the Bluetooth library's ELinkBleServer service under Robolectric against FakeThermometer
 * and OtherDevice, with the shadowed adapter switched on. The recorder callback turns each scan
 * and connection event into a string in events, and each scan result into an entry in found, so
 * tests can compare whole sequences. Tests scan with a filter that lets only cid 3 through,
 * connect to the first find through connect(), then check the replies the thermometer gives
 * through BleDevice listeners and the way readings arrive as bytes. Most steps queue work on the
 * main looper, so idle() or idleFor has to run before each assertion.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.bluetoothlib.utils.BleUnitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.thermometer.FakeThermometer;
import stub.thermometer.OtherDevice;

/** The Bluetooth library against the stand-in thermometer, through the service the screens bind. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLibTest {
    /**
     * The address FakeThermometer advertises; getBleDevice and the event strings use it.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Callback order as strings; tests clear it between phases so indexes start again at 0.
     */
    private final List<String> events = new ArrayList<>();
    private final List<BleValueBean> found = new ArrayList<>();
    private Application app;
    private BluetoothAdapter adapter;
    private ELinkBleServer server;
    private FakeThermometer thermometer;

    /**
     * A single recorder is shared by the scan and connection callbacks; both the service and the
     * connections made through AILinkBleManager report to it, as the asserted sequences show.
     */
    private final OnCallbackBle recorder = new OnCallbackBle() {
        @Override
        public void onStartScan() {
            events.add("start");
        }

        @Override
        public void onScanning(BleValueBean bean) {
            found.add(bean);
        }

        @Override
        public void onScanTimeOut() {
            events.add("timeout");
        }

        @Override
        public void onConnecting(String mac) {
            events.add("connecting " + mac);
        }

        @Override
        public void onDisConnected(String mac, int code) {
            events.add("disconnected " + mac + " " + code);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            events.add("ready " + mac);
        }

        @Override
        public void bleClose() {
            events.add("off");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter must be enabled before the service is set up; tests that switch it off do so
        // later, through the shadow.
        shadowOf(adapter).setEnabled(true);
        AILinkSDK.getInstance().init(app);
        server = Robolectric.setupService(ELinkBleServer.class);
        server.setOnCallback(recorder);
        // Only advertisements with cid 3 reach onScanning, so OtherDevice is dropped until the
        // filter is removed.
        server.setOnScanFilterListener(bean -> bean.getCid() == 3);
        // -60 is the RSSI that the scan result is expected to report.
        thermometer = new FakeThermometer(MAC, -60);
    }

    @After
    public void tearDown() {
        // The service is destroyed by hand at the end of each test, so scans and connections from
        // one test do not reach the next.
        server.onDestroy();
    }

    /**
     * Runs the tasks that are due now without moving the clock forward; timeouts need idleFor
     * instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans, connects to the first find as the home screen does; returns the ready device. */
    private BleDevice connect() {
        // The thermometer advertises before the scan starts, so the first idle already reports it.
        thermometer.advertise();
        server.startScan(10_000);
        idle();
        // With the cid filter in place, found.get(0) is the thermometer.
        server.connectDevice(found.get(0));
        idle();
        // A null here would mean the connection did not reach the ready state within the idle
        // pass.
        BleDevice device = server.getBleDevice(MAC);
        assertNotNull(device);
        return device;
    }

    @Test
    public void scanReportsTheThermometerAndFiltersOtherDevicesUntilTheTimeout() {
        thermometer.advertise();
        server.startScan(10_000);
        new OtherDevice("AA:BB:CC:DD:EE:02", -40).advertise();
        idle();

        // Only "start" so far: the scan keeps running until its 10 000 ms limit.
        assertEquals(Arrays.asList("start"), events);
        assertEquals(1, found.size());
        BleValueBean bean = found.get(0);
        assertEquals(MAC, bean.getMac());
        assertEquals(-60, bean.getRssi());
        assertEquals(3, bean.getCid());
        assertTrue(server.isScanStatus());

        // Moving the clock forward by exactly the 10 000 ms given to startScan makes the timeout
        // fire and ends the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("start", "timeout"), events);
        assertFalse(server.isScanStatus());

        // without a filter the other device of the family shows too
        server.setOnScanFilterListener(null);
        found.clear();
        // With the filter gone, both the thermometer and the -40 device are reported, so found
        // holds 2.
        server.startScan(0);
        idle();
        assertEquals(2, found.size());

        // Bluetooth off: no scan, bleClose
        server.stopScan();
        events.clear();
        shadowOf(adapter).setEnabled(false);
        server.startScan(10_000);
        // With the adapter disabled, startScan reports bleClose ("off") instead of "start" and no
        // scan runs.
        assertEquals(Arrays.asList("off"), events);
        assertFalse(server.isScanStatus());
    }

    @Test
    public void connectAndDisconnectReportTheirCallbacks() {
        List<String> settings = new ArrayList<>();
        // A second listener, registered through the CallbackDisIm singleton, checks that the ready
        // and off notices reach listeners other than the service callback.
        OnCallbackDis settingsScreen = new OnCallbackDis() {
            @Override
            public void onServicesDiscovered(String mac) {
                settings.add("ready " + mac);
            }

            @Override
            public void bleClose() {
                settings.add("off");
            }
        };
        // The listener is removed in finally, so the singleton does not keep it after a failed
        // assertion.
        CallbackDisIm.getInstance().addListListener(settingsScreen);
        try {
            connect();
            assertEquals(Arrays.asList("start", "connecting " + MAC, "ready " + MAC), events);
            // Connecting ends the scan that found the device.
            assertFalse(server.isScanStatus());
            assertTrue(thermometer.isConnected());
            assertEquals(Arrays.asList("ready " + MAC), settings);

            events.clear();
            server.disconnect(MAC);
            idle();
            // A disconnect that the app asks for is reported with code 0, and the device is then
            // no longer listed.
            assertEquals(Arrays.asList("disconnected " + MAC + " 0"), events);
            assertFalse(thermometer.isConnected());
            assertNull(server.getBleDevice(MAC));

            // the add-device flow connects by MAC; the thermometer then switches off
            events.clear();
            // Connects by address alone, with no scan result; the events still reach the recorder,
            // without a "start".
            AILinkBleManager.getInstance().connectDevice(MAC);
            idle();
            assertEquals(Arrays.asList("connecting " + MAC, "ready " + MAC), events);
            thermometer.disconnect();
            idle();
            // Index 2 follows "connecting" and "ready"; the thermometer dropping the link is also
            // reported with code 0.
            assertEquals("disconnected " + MAC + " 0", events.get(2));
            assertNull(server.getBleDevice(MAC));

            // a device that never answers: the attempt ends as a failed connection (133)
            events.clear();
            // No device advertises at this address, so the attempt can only end by timing out.
            AILinkBleManager.getInstance().connectDevice("11:22:33:44:55:66");
            // Moving the clock forward by BleDevice.CONNECT_TIME_OUT makes the attempt fail with
            // code 133.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleDevice.CONNECT_TIME_OUT));
            assertEquals(Arrays.asList("connecting 11:22:33:44:55:66", "disconnected 11:22:33:44:55:66 133"), events);

            // adapter off drops connections and tells every listener
            AILinkBleManager.getInstance().connectDevice(MAC);
            idle();
            shadowOf(adapter).setEnabled(false);
            // The adapter state and the ACTION_STATE_CHANGED broadcast with STATE_OFF are both
            // set, then the looper is idled so the receiver runs.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            idle();
            // Only the last entry is checked, because earlier events from this test remain in both
            // lists.
            assertEquals("off", events.get(events.size() - 1));
            assertEquals("off", settings.get(settings.size() - 1));
            assertNull(server.getBleDevice(MAC));
        } finally {
            CallbackDisIm.getInstance().removeListener(settingsScreen);
        }
    }

    @Test
    public void batteryVersionUnitsAndSettingsAreAnswered() {
        BleDevice device = connect();
        List<Object> answers = new ArrayList<>();
        // Receives the status and battery values that the thermometer was given through
        // setBattery.
        device.setOnMcuParameterListener((status, battery) -> answers.add("battery " + status + " " + battery));
        device.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {
                answers.add(version);
            }

            @Override
            public void onSupportUnit(List<SupportUnitBean> list) {
                answers.add(list);
            }
        });
        List<byte[]> mcu = new ArrayList<>();
        device.setOnMcuDataListener(mcu::add);
        // The values are set before the requests go out, so the replies carry them.
        thermometer.setBattery(1, 55);
        thermometer.setVersion("BM24H2S1.2.7_20250301");

        // The answers are asserted in the same order as these three payloads were sent: battery,
        // version, then the unit list.
        device.sendA6Payload(new byte[]{0x28});
        device.sendA6Payload(new byte[]{0x0E});
        device.sendA6Payload(new byte[]{0x2C});
        idle();

        assertEquals("battery 1 55", answers.get(0));
        assertEquals("BM24H2S1.2.7_20250301", answers.get(1));
        // The unit list is turned into JSON, the form BleUnitUtils.getUnits reads; under key "3"
        // it yields units 0 and 1, and under "1" none.
        String saved = new Gson().toJson(answers.get(2));
        assertEquals(Arrays.asList(0, 1), BleUnitUtils.getUnits("3", saved));
        assertTrue(BleUnitUtils.getUnits("1", saved).isEmpty());

        // set unit F, a refused set unit, get mode, set mode
        device.sendMcuPayload(new byte[]{(byte) 0x81, 1});
        idle();
        // setUnitReply(2) makes the next unit change answer with status 2, so mcu.get(1) is {0x82,
        // 2} and the thermometer's unit stays 1.
        thermometer.setUnitReply(2);
        device.sendMcuPayload(new byte[]{(byte) 0x81, 0});
        device.sendMcuPayload(new byte[]{(byte) 0x84, 1});
        device.sendMcuPayload(new byte[]{(byte) 0x85, 2});
        idle();
        assertArrayEquals(new byte[]{(byte) 0x82, 0}, mcu.get(0));
        assertArrayEquals(new byte[]{(byte) 0x82, 2}, mcu.get(1));
        assertArrayEquals(new byte[]{(byte) 0x84, 1}, mcu.get(2));
        // The mode request and the mode change each get their own reply, in the order they were
        // sent, four replies in all.
        assertArrayEquals(new byte[]{(byte) 0x85, 0}, mcu.get(3));
        // The unit stays at the 1 from the first, accepted change, and the mode is the 2 from the
        // last payload.
        assertEquals(1, thermometer.getUnit());
        assertEquals(2, thermometer.getMode());
    }

    @Test
    public void readingsArriveAsRawDecimalsAndUnitAndGarbledFramesAreDropped() {
        BleDevice device = connect();
        List<byte[]> mcu = new ArrayList<>();
        device.setOnMcuDataListener(mcu::add);

        thermometer.sendLiveReading(3658, 2, 0);
        // A frame made up by hand that the library must drop: four sends give only three replies.
        thermometer.sendRaw(new byte[]{(byte) 0xA5, (byte) 0xA7, 1, 0x02, 0});
        thermometer.sendStableReading(9842, 2, 1);
        thermometer.sendError(2);
        idle();

        assertEquals(3, mcu.size());
        assertEquals("0x02 36.58 unit 0", reading(mcu.get(0)));
        assertEquals("0x01 98.42 unit 1", reading(mcu.get(1)));
        // The error comes through as 0xFF followed by the code given to sendError.
        assertArrayEquals(new byte[]{(byte) 0xFF, 2}, mcu.get(2));
    }

    /**
     * Reads a reading reply as p[0] kind, p[1..2] big-endian raw value, p[3] unit and p[4] decimal
     * count. For example, 3658 is 0x0E4A, so p[1]=0x0E and p[2]=0x4A, raw=(0x0E<<8)|0x4A=3658, and
     * holdDecimals(3658, 2) gives 36.58; the & 0xff stops bytes from 0x80 up from turning
     * negative.
     */
    private static String reading(byte[] p) {
        int raw = ((p[1] & 0xff) << 8) | (p[2] & 0xff);
        return String.format("0x%02X %s unit %d", p[0], BleDensityUtil.getInstance().holdDecimals(raw, p[4]), p[3]);
    }
}
