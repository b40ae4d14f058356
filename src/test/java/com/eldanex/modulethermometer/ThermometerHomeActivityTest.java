/*
 * Robolectric tests that open ThermometerHomeActivity with a ThermometerRig supplying the app and
 * a thermometer, then check what the screen shows, stores and sends through TempHttpUtils. Each
 * test gets a fresh rig in setUp, with the device id and alert bounds 36.0 and 37.5 written to
 * SPThermometer before the activity is built. tearDown destroys the activity, then stops the rig.
 * Helpers open the screen, let the thermometer advertise and wait for the connection, send stable
 * readings and wait for them to show, and read private fields by reflection. Await.until waits for
 * each condition.
 */
package com.eldanex.modulethermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldanex.modulethermometer.activity.ThermometerHomeActivity;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.view.ThermometerRecordView;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.widget.UnitSwitchView;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.HttpTempBean;
import com.normevik.httplib.device.temp.bean.HttpUploadTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;
import com.normevik.moduleThermometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import testutil.Await;
import testutil.ThermometerRig;

/** The home screen with the stand-in thermometer and cloud: readings, chart, battery, sync, alarms. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerHomeActivityTest {
    private ThermometerRig rig;
    private ActivityController<ThermometerHomeActivity> controller;
    private ThermometerHomeActivity home;

    @Before
    public void setUp() {
        rig = new ThermometerRig();
        // Written before any activity is built, so the screen starts with these bounds; the alarm
        // texts below quote 36.0 and 37.5.
        SPThermometer.getInstance().setDeviceId(rig.deviceId);
        SPThermometer.getInstance().setAlertLow(36.0f);
        SPThermometer.getInstance().setAlertHigh(37.5f);
    }

    @After
    public void tearDown() {
        // Null when a test never opened the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (rig != null) {
            rig.stop();
        }
    }

    private void open() {
        Intent intent = new Intent(rig.app, ThermometerHomeActivity.class).putExtra("device_id", rig.deviceId);
        controller = Robolectric.buildActivity(ThermometerHomeActivity.class, intent).setup();
        home = controller.get();
    }

    private void openAndConnect() {
        open();
        connect();
    }

    /** The screen scans from the start; the thermometer shows up now. */
    private void connect() {
        rig.thermometer.advertise();
        // Ready means connected, the thermometer set to unit 0, and the state line showing the
        // wait-for-stable text.
        Await.until(() -> rig.thermometer.isConnected() && rig.thermometer.getUnit() == 0
                && text(R.id.tv_state).equals(home.getString(R.string.thermometer_wait_data_stable)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void stable(int raw) {
        // Raw hundredths with scale 2: e.g. 3672 must show as "36.72".
        rig.thermometer.sendStableReading(raw, 2, 0);
        Await.until(() -> text(R.id.tv_temp).equals(String.format(Locale.US, "%.2f", raw / 100f)));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there, not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void connectsShowsBatteryLiveThenStableReadingsAndRecordsThem() throws Exception {
        // Status 0 with level 80 must show as "80%".
        rig.thermometer.setBattery(0, 80);
        openAndConnect();
        Await.until(() -> home.findViewById(R.id.tv_battery).getVisibility() == View.VISIBLE);
        assertEquals("80%", text(R.id.tv_battery));
        // the mode switch, event record and stop button stay hidden
        assertEquals(View.GONE, home.findViewById(R.id.iv_mode).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_record).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_monitor).getVisibility());

        rig.thermometer.sendLiveReading(3650, 2, 0);
        Await.until(() -> text(R.id.tv_temp).equals("36.50"));
        assertEquals("℃", text(R.id.tv_temp_unit));
        stable(3672);
        assertTrue(text(R.id.tv_state).startsWith(home.getString(R.string.thermometer_keep_standard)));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.constraint_no_record).getVisibility());
        ThermometerRecordView chart = home.findViewById(R.id.thermometer_record_view);
        // The chart holds the live reading as well as the stable one, in arrival order.
        assertEquals(List.of(36.5f, 36.72f), field(chart, "mTemps"));

        // out of range live readings show High / Low, not a number
        rig.thermometer.sendLiveReading(4350, 2, 0);
        Await.until(() -> text(R.id.tv_temp).equals("High"));
        rig.thermometer.sendError(1);
        Await.until(() -> text(R.id.tv_temp).equals("Low"));
    }

    @Test
    public void chartRangeSwitchShowsFourGridsOfTheChosenSpan() throws Exception {
        openAndConnect();
        stable(3650);
        UnitSwitchView range = home.findViewById(R.id.unit_switch_time);
        ThermometerRecordView chart = home.findViewById(R.id.thermometer_record_view);
        // Chart span in minutes for each switch position; mXInterval is a quarter of it in
        // seconds, e.g. 60 min gives 900.
        int[] minutes = {2, 30, 60, 360, 720};
        for (int i = 0; i < minutes.length; i++) {
            range.setSelectPosition(i);
            assertEquals(minutes[i] * 60, 4 * (int) field(chart, "mXInterval"));
        }
    }

    @Test
    public void recordsAreDownloadedOnOpenAndUploadedOnLeave() {
        // A reading from a day ago is put on the server first, with its record time one minute
        // after its creation time.
        long yesterday = System.currentTimeMillis() - 24 * 3600_000L;
        HttpUploadTempBean old = new HttpUploadTempBean();
        old.setDeviceId(rig.deviceId);
        old.setTempC(3700);
        old.setScale(2);
        old.setUnit(0);
        old.setCreateTime(yesterday);
        old.setRecordTime(yesterday + 60_000);
        AtomicReference<AddTempBean> added = new AtomicReference<>();
        new TempHttpUtils().postAddTemp(old, ThermometerRig.listener(added));
        Await.until(() -> added.get() != null);

        open();
        // Opening downloads that record: it is shown as 37.00 and stored locally as the only
        // record.
        Await.until(() -> text(R.id.tv_temp).equals("37.00"));
        List<ThermometerRecord> local = DBHelper.getInstance().getTemp().getThermometerData(rig.deviceId);
        assertEquals(1, local.size());
        assertEquals(3700, (int) local.get(0).getTempC());
        connect();

        stable(3655);
        // Leaving uploads the new reading. The loop re-queries page 1 (size 10), waiting for each
        // reply, until the server lists two records.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        AtomicReference<ListTempBean> history = new AtomicReference<>();
        Await.until(() -> {
            if (history.get() != null && history.get().getData().getList().size() == 2) {
                return true;
            }
            history.set(null);
            new TempHttpUtils().getListTemp(rig.deviceId, 1, 10, ThermometerRig.listener(history));
            Await.until(() -> history.get() != null);
            return false;
        });
        // The newest record comes first in the list.
        HttpTempBean latest = history.get().getData().getList().get(0);
        assertEquals(3655, (int) latest.getTempC());
        ThermometerRecord saved = DBHelper.getInstance().getTemp().getThermometerLastData(rig.deviceId);
        assertEquals(3655, (int) saved.getTempC());
        // The local upload queue empties, and the last local record then carries the server's id.
        Await.until(() -> DBHelper.getInstance().getTemp().getLocalData(rig.deviceId).isEmpty());
        assertEquals(latest.getId(), DBHelper.getInstance().getTemp().getThermometerLastData(rig.deviceId).getTempId());
    }

    @Test
    public void lowAndHighReadingsRaiseOneAlarmEach() {
        // A name containing "$1" must appear verbatim in the alert text.
        Device device = DBHelper.getInstance().getDevice(rig.deviceId);
        device.setDeviceName("Baby $1");
        DBHelper.getInstance().updateDevice(device);
        openAndConnect();
        // 35.50 is below 36.0, so the low-temperature dialog opens.
        stable(3550);
        Dialog low = ShadowDialog.getLatestDialog();
        assertTrue(low.isShowing());
        assertEquals(home.getString(R.string.thermometer_low_temperature_alert_title),
                ((TextView) low.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Baby $1's temperature is below 36.0℃", ((TextView) low.findViewById(R.id.tv_text)).getText().toString());
        low.findViewById(R.id.tv_confirm).performClick();
        assertFalse(low.isShowing());
        stable(3540);
        // A second low reading after dismissal opens no new dialog.
        assertEquals(low, ShadowDialog.getLatestDialog());

        // Back in range at 36.50, then 38.00 above 37.5 opens a separate high-temperature dialog.
        stable(3650);
        stable(3800);
        Dialog high = ShadowDialog.getLatestDialog();
        assertNotEquals(low, high);
        assertEquals("Baby $1's temperature is above 37.5℃", ((TextView) high.findViewById(R.id.tv_text)).getText().toString());
        high.findViewById(R.id.tv_confirm).performClick();
    }
}
