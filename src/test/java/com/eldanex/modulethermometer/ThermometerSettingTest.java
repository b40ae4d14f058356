/*
 * Exercises the settings screen, opened the way home opens it: through the toolbar menu,
 * optionally after the rig's thermometer has connected. setUp gives the device a supported-unit
 * entry for type "3" with units 0 and 1. It also seeds alarm limits of 36.0 and 37.5 °C and
 * compensation off at 36.5. Tests drive the unit switch, the ruler dialogs for alarm limits and
 * compensation, renaming, the module info dialog and device removal. They check screen text,
 * SPThermometer, the database and the thermometer. back() hands the screen's result to home;
 * tearDown destroys settings before home and then stops the rig.
 */
package com.eldanex.modulethermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.eldanex.modulethermometer.activity.ThermometerCompensationActivity;
import com.eldanex.modulethermometer.activity.ThermometerHomeActivity;
import com.eldanex.modulethermometer.activity.ThermometerSettingActivity;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.elmenex.modulebase.widget.RulerSelectView;
import com.elmenex.modulebase.widget.UnitSwitchView;
import com.normevik.moduleThermometer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testutil.Await;
import testutil.ThermometerRig;

/** The setting screen as the home screen opens it, with the stand-in thermometer and cloud. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerSettingTest {
    private ThermometerRig rig;
    private ActivityController<ThermometerHomeActivity> home;
    private ActivityController<ThermometerSettingActivity> setting;

    @Before
    public void setUp() {
        rig = new ThermometerRig();
        Device device = DBHelper.getInstance().getDevice(rig.deviceId);
        // Gives the device a supported-unit entry; unitSwitchAcceptedThenRefused expects the unit
        // section to be visible with it.
        device.setSupportUnitList(new Gson().toJson(List.of(new SupportUnitBean("3", List.of(0, 1)))));
        DBHelper.getInstance().updateDevice(device);
        SPThermometer sp = SPThermometer.getInstance();
        sp.setDeviceId(rig.deviceId);
        // These limits read "36.0" and "37.5" in °C; after switching to °F they read 96.8 and
        // 99.5.
        sp.setAlertLow(36.0f);
        sp.setAlertHigh(37.5f);
        sp.setHasCompensation(false);
        sp.setCompensation(36.5f);
    }

    @After
    public void tearDown() {
        if (setting != null) {
            // Settings is closed before home because it was started from home.
            setting.pause().stop().destroy();
        }
        home.pause().stop().destroy();
        rig.stop();
    }

    /** Opens home, connects the thermometer if asked, then the setting screen through the toolbar. */
    private ThermometerSettingActivity open(boolean connect) {
        Intent intent = new Intent().putExtra("device_id", rig.deviceId);
        home = Robolectric.buildActivity(ThermometerHomeActivity.class, intent).setup();
        if (connect) {
            // The wait ends only once the thermometer is connected and home's state text shows the
            // waiting-for-stable-data message, so settings opens with home already treating the
            // device as connected.
            rig.thermometer.advertise();
            Await.until(() -> rig.thermometer.isConnected() && ((TextView) home.get().findViewById(R.id.tv_state)).getText()
                    .toString().equals(home.get().getString(R.string.thermometer_wait_data_stable)));
        }
        shadowOf(home.get()).clickMenuItem(R.id.img_public_right);
        // The toolbar item starts settings for a result; the intent taken here is used to build
        // the settings activity.
        Intent next = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        setting = Robolectric.buildActivity(ThermometerSettingActivity.class, next).setup().windowFocusChanged(true);
        // Runs whatever setup posted to the main thread before a test starts touching views.
        shadowOf(Looper.getMainLooper()).idle();
        return setting.get();
    }

    /** Leaves the setting screen and hands its result to home, as Android does. */
    private Intent back() {
        // Back sets the result; the test passes it to home with receiveResult so home handles it
        // as after a real return.
        setting.get().onBackPressed();
        Intent data = shadowOf(setting.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(setting.get()).getResultCode());
        shadowOf(home.get()).receiveResult(new Intent(home.get(), ThermometerSettingActivity.class), Activity.RESULT_OK, data);
        return data;
    }

    private static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at x, half-way down the view; the callers use 0.75 of the width
        // for °F and 0.25 for °C. The looper is idled so the handler's posted work runs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a temperature on the ruler dialog and confirms it. */
    private static void pickTemp(float temp) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RulerSelectView ruler = dialog.findViewById(R.id.ruler_temp);
        // Ruler positions count tenths from 32.0, e.g. 38.5 gives (38.5 − 32) / 0.1 = 65.
        // Math.round absorbs float error such as 64.99998.
        ruler.setSelectedPosition(Math.round((temp - 32f) / 0.1f));
        dialog.findViewById(R.id.btn_pop_query).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitSwitchAcceptedThenRefused() {
        ThermometerSettingActivity a = open(true);
        UnitSwitchView unit = a.findViewById(R.id.unit_switch_view);
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraint_unit).getVisibility());
        touch(unit, unit.getWidth() * 0.75f);   // °F, accepted
        // Waits until the thermometer itself reports °F; then both limits are shown converted:
        // 37.5 °C as 99.5 and 36.0 °C as 96.8.
        Await.until(() -> rig.thermometer.getUnit() == 1);
        assertEquals("99.5", text(a, R.id.tv_high));
        assertEquals("96.8", text(a, R.id.tv_low));

        rig.thermometer.setUnitReply(1);             // back to °C, refused: °F stays
        touch(unit, unit.getWidth() * 0.25f);
        // Waiting on the screen text lets the refused reply be handled; the thermometer stays on
        // unit 1.
        Await.until(() -> "99.5".equals(text(a, R.id.tv_high)));
        assertEquals(1, rig.thermometer.getUnit());
        // The result intent carries unit 1, and the device row's unit1 matches it.
        assertEquals(1, back().getIntExtra("unit", -1));
        assertEquals(1, (int) DBHelper.getInstance().getDevice(rig.deviceId).getUnit1());
    }

    @Test
    public void unitAndAlarmsNeedTheThermometer() {
        ThermometerSettingActivity a = open(false);
        UnitSwitchView unit = a.findViewById(R.id.unit_switch_view);
        touch(unit, unit.getWidth() * 0.75f);
        // Without a connection the switch only shows a toast, and the high limit stays at its °C
        // value.
        assertEquals(a.getString(R.string.thermometer_pls_connect), ShadowToast.getTextOfLatestToast());
        assertEquals("37.5", text(a, R.id.tv_high));
        // Clears the toast so the next check sees only the toast from the high-limit click.
        ShadowToast.reset();
        a.findViewById(R.id.constraint_high).performClick();
        assertEquals(a.getString(R.string.thermometer_pls_connect), ShadowToast.getTextOfLatestToast());
        // No ruler dialog opens without the thermometer.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void alarmLimitsThroughTheRuler() {
        ThermometerSettingActivity a = open(true);
        a.findViewById(R.id.constraint_high).performClick();
        pickTemp(38.5f);
        assertEquals("38.5", text(a, R.id.tv_high));
        // The picked limit is written to SPThermometer at once, not only on leaving the screen.
        assertEquals(38.5f, SPThermometer.getInstance().getAlertHigh(), 0.01f);

        a.findViewById(R.id.constraint_low).performClick();
        pickTemp(39.0f);                        // not below the high limit: ignored
        // The rejected pick leaves the low limit at 36.0, while 35.2, below 38.5, is then
        // accepted.
        assertEquals("36.0", text(a, R.id.tv_low));
        a.findViewById(R.id.constraint_low).performClick();
        pickTemp(35.2f);
        assertEquals(35.2f, SPThermometer.getInstance().getAlertLow(), 0.01f);
        back();
    }

    @Test
    public void compensation() {
        ThermometerSettingActivity a = open(true);
        // Compensation starts off from setUp, so the row shows the "close" string.
        assertEquals(a.getString(R.string.thermometer_close), text(a, R.id.tv_compensation));
        a.findViewById(R.id.constraint_compensation).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<ThermometerCompensationActivity> c =
                Robolectric.buildActivity(ThermometerCompensationActivity.class, next).setup();
        ThermometerCompensationActivity comp = c.get();
        // Shows the stored 36.5 with the ℃ sign even while compensation is off.
        assertEquals("36.5℃", text(comp, R.id.tv_compensation_value));
        ((Switch) comp.findViewById(R.id.sw_compensation)).performClick();
        comp.findViewById(R.id.constraint_compensation_value).performClick();
        pickTemp(37.2f);
        assertEquals("37.2℃", text(comp, R.id.tv_compensation_value));
        // The switch turned compensation on, and the ruler value was stored with it.
        assertTrue(SPThermometer.getInstance().getHasCompensation());
        assertEquals(37.2f, SPThermometer.getInstance().getCompensation(), 0.01f);
        c.pause().stop().destroy();
        // Pausing and resuming settings makes it show the new compensation state after the
        // compensation screen closes.
        setting.pause().resume();
        assertEquals(a.getString(R.string.thermometer_open), text(a, R.id.tv_compensation));
    }

    /**
     * Idles first so pending fragment transactions are committed, then returns the first added
     * DialogFragment, or null if none is showing.
     */
    private static DialogFragment dialog(ThermometerSettingActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void renameAndModuleInfo() {
        ThermometerSettingActivity a = open(false);
        // Tapping the name line opens the rename dialog fragment.
        a.findViewById(R.id.tv_mac).performClick();
        DialogFragment rename = dialog(a);
        ((EditText) rename.getDialog().findViewById(com.elmenex.renbang.R.id.et_move_data_context)).setText("Nursery");
        rename.getDialog().findViewById(com.elmenex.renbang.R.id.tv_move_data_ok).performClick();
        // The new name reaches the database asynchronously, and the screen then shows it.
        Await.until(() -> "Nursery".equals(DBHelper.getInstance().getDevice(rig.deviceId).getDeviceName()));
        assertTrue(text(a, R.id.tv_mac).contains("Nursery"));
        // The rename dialog dismisses itself after saving.
        Await.until(() -> dialog(a) == null);

        // Four taps on the version row open nothing; the fifth opens the module info dialog, whose
        // content includes the CID line.
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.constraint_version).performClick();
        }
        assertNull(dialog(a));
        a.findViewById(R.id.constraint_version).performClick();
        DialogFragment info = dialog(a);
        assertNotNull(info);
        TextView content = info.getDialog().findViewById(com.elmenex.modulebase.R.id.tv_hint_data_context);
        assertTrue(content.getText().toString().contains("CID：0x3"));

        // the screen brought up again for another thermometer shows that one
        Device other = new Device("d2");
        other.setMac("AA:BB:CC:DD:EE:02");
        other.setDeviceName("Attic");
        other.setTypeId("3");
        DBHelper.getInstance().addDevice(other);
        // A new intent with another device id makes the open screen load and show that device.
        setting.newIntent(new Intent().putExtra("device_id", "d2"));
        assertTrue(text(a, R.id.tv_mac).contains("Attic"));
    }

    @Test
    public void removeDevice() {
        ThermometerSettingActivity a = open(true);
        // Confirming removal deletes the device row, disconnects the thermometer and starts the
        // main screen.
        a.findViewById(R.id.tv_remove).performClick();
        dialog(a).getDialog().findViewById(com.elmenex.modulebase.R.id.tv_hint_data_ok).performClick();
        Await.until(() -> DBHelper.getInstance().getDevice(rig.deviceId) == null);
        Await.until(() -> !rig.thermometer.isConnected());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elmenex.renbang.ui.MainActivity", main.getComponent().getClassName());
    }
}
