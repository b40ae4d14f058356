/*
 * Drives the add-device screens under Robolectric while a fake thermometer and another fake device
 * advertise. scanAndPick switches Bluetooth on, grants the permissions, starts AddDeviceActivity
 * and clicks its single row, returning the intent that click started. The bind test feeds that
 * intent to BindDeviceActivity and then to BindDeviceOkActivity against a local CloudServer. All
 * tests share the AILinkBleManager singleton, whose scan status is asserted step by step. They
 * wait with idle and idleUntil, which run the main looper and sleep in real time for background
 * work.
 */
package com.elmenex.renbang.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.activity.ThermometerSettingActivity;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.add.viewmodel.BindDeviceViewModel;
import com.normevik.bluetoothlib.AILinkBleManager;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpDeviceListBean;
import com.normevik.httplib.utils.SPHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;
import stub.thermometer.FakeThermometer;
import stub.thermometer.OtherDevice;
import testutil.Await;

/** Adding a thermometer: the scan list, Bluetooth off or not allowed, and binding it. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {
    /**
     * The fake thermometer's address. saved() matches on it ignoring case, and the row text and
     * the cloud's device list are compared with it.
     */
    private static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * Granted or denied as one set through the application's shadow.
     */
    private static final String[] BT = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanListsTheThermometerButNotAnotherDeviceAndItsClickOpensBind() {
        // The other device advertises too, yet only the thermometer may be listed. The returned
        // intent is the one the row click queued.
        Intent bind = scanAndPick(new FakeThermometer(MAC, -50));

        assertEquals(BindDeviceActivity.class.getName(), bind.getComponent().getClassName());
        AddDeviceItemBean bean = (AddDeviceItemBean) bind.getSerializableExtra("ADD_DEVICE_BEAN");
        assertEquals(MAC, bean.getMac());
        // The same cid shows up as 0x3 in the module info dialog checked in the bind test.
        assertEquals(3, bean.getCid());
    }

    @Test
    public void bluetoothSwitchOnAndPermissionAreRequestedWhenMissing() {
        // Bluetooth off: the switch-on request, then the scan once it is on
        bluetooth(false);
        // With the permissions granted only the adapter state decides, so the screen asks for the
        // switch-on intent for a result instead of scanning.
        shadowOf(app).grantPermissions(BT);
        AddDeviceActivity off = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(off).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertFalse(AILinkBleManager.getInstance().isScanStatus());
        bluetooth(true);
        // switched on, but the permission taken back meanwhile: it is asked for again before any scan
        shadowOf(app).denyPermissions(BT);
        // The result arrives while the permissions are denied, so the screen must check them again
        // before scanning; the status stays false even after the looper runs.
        shadowOf(off).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertFalse(AILinkBleManager.getInstance().isScanStatus());
        shadowOf(app).grantPermissions(BT);
        // Delivering the same result once granted starts the scan straight away, with no looper
        // run in between.
        shadowOf(off).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(AILinkBleManager.getInstance().isScanStatus());
        off.finish();
        // Stopped by hand because the manager is a shared singleton. The next part asserts that no
        // scan runs before permission, which would fail if this scan were still going.
        AILinkBleManager.getInstance().stopScan();

        // not allowed: the reason shown, then the system request; the scan once granted
        shadowOf(app).denyPermissions(BT);
        AddDeviceActivity denied = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        idle();
        assertFalse(AILinkBleManager.getInstance().isScanStatus());
        // The rationale is the first DialogFragment on the fragment manager. If none was shown,
        // get() throws and the test fails.
        DialogFragment why = (DialogFragment) denied.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        // The allow button comes from the permission module's layout, hence that module's R class.
        why.getDialog().findViewById(com.solretro.modulepermission.R.id.tv_allow).performClick();
        idle();
        // Robolectric records the runtime permission request instead of showing a prompt; its code
        // and names are fed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        assertFalse(AILinkBleManager.getInstance().isScanStatus());
        shadowOf(app).grantPermissions(BT);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        int[] granted = new int[request.requestedPermissions.length];
        // Called directly, as the system would after the user answers the prompt.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
        assertTrue(AILinkBleManager.getInstance().isScanStatus());
    }

    @Test
    public void eachScreenThatAsksGetsThePermissionDialog() {
        // With Bluetooth off and the permissions denied, two screens are built in turn. Each must
        // attach its own dialog rather than rely on one shown to an earlier instance.
        bluetooth(false);
        shadowOf(app).denyPermissions(BT);
        for (int i = 0; i < 2; i++) {
            ActivityController<AddDeviceActivity> screen = Robolectric.buildActivity(AddDeviceActivity.class).setup();
            idle();
            assertTrue(screen.get().getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof DialogFragment && f.isAdded()));
            // The first screen is fully destroyed before the second is built, so the second check
            // only sees the second screen's dialog.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void bindConnectsRefusesAnEmptyNameThenSavesTheDeviceAndOpensTheThermometer() {
        // This test starts its own server; the finally block stops it even when an assertion
        // fails.
        CloudServer server = CloudServer.start(0);
        try {
            bind(server);
        } finally {
            server.stop();
        }
    }

    private void bind(CloudServer server) {
        HttpConfig.BASE_URL = server.baseUrl();
        // One-element array so the anonymous listener can set it and Await.until can poll it.
        // onFailed leaves it null.
        LoginBean[] login = new LoginBean[1];
        // The registration's token is only put into SPHttp later, so the first bind below goes out
        // without one.
        new LoginHttpUtils().postRegisterForEmail("com.elmenex.renbang", "bind@example.com", "secret1",
                new OnHttpListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        login[0] = bean;
                    }

                    @Override
                    public void onFailed(LoginBean bean) {
                    }
                });
        Await.until(() -> login[0] != null);

        FakeThermometer thermometer = new FakeThermometer(MAC, -50);
        Intent bind = scanAndPick(thermometer);
        Activity bindScreen = Robolectric.buildActivity(BindDeviceActivity.class, bind).setup().get();
        // Binding connects to the fake thermometer and then queues BindDeviceOkActivity; the wait
        // ends once that start is queued.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(thermometer.isConnected());
        Intent ok = shadowOf(app).getNextStartedActivity();
        assertEquals(BindDeviceOkActivity.class.getName(), ok.getComponent().getClassName());
        BindDeviceOkActivity okScreen = Robolectric.buildActivity(BindDeviceOkActivity.class, ok).setup().get();

        // The name field is still empty, so the click must show the empty-name toast, save nothing
        // and open nothing.
        okScreen.findViewById(R.id.tvStartUsing).performClick();
        idle();
        assertEquals(app.getString(R.string.device_name_no_empty), ShadowToast.getTextOfLatestToast());
        assertNull(saved());
        assertNull(shadowOf(app).getNextStartedActivity());

        // renamed through the rename dialog
        okScreen.findViewById(R.id.etDeviceName).performClick();
        // Clicking the name field opens the rename dialog under this tag. The new name is typed
        // into the dialog, not into the field.
        idle();
        DialogFragment rename = (DialogFragment) okScreen.getSupportFragmentManager()
                .findFragmentByTag("HintDataDialogFragment");
        ((EditText) rename.getDialog().findViewById(R.id.et_move_data_context)).setText("Baby");
        rename.getDialog().findViewById(R.id.tv_move_data_ok).performClick();
        idle();
        assertEquals("Baby", ((EditText) okScreen.findViewById(R.id.etDeviceName)).getText().toString());

        // the cloud refuses (not logged in): nothing saved, the screen stays
        BindDeviceViewModel model = new ViewModelProvider(okScreen).get(BindDeviceViewModel.class);
        okScreen.findViewById(R.id.tvStartUsing).performClick();
        // Waits for the first value other than BIND_NAME_EMPTY; here the cloud's answer is
        // CloudServer.NO_TOKEN.
        idleUntil(() -> model.getBindResult().getValue() != BindDeviceViewModel.BIND_NAME_EMPTY);
        assertEquals(Integer.valueOf(CloudServer.NO_TOKEN), model.getBindResult().getValue());
        // The toast shows the refusal code after the ERR: prefix.
        assertEquals("ERR:" + CloudServer.NO_TOKEN, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(saved());
        assertFalse(okScreen.isFinishing());

        // Now the registration token is stored, so the same click binds at the cloud, saves the
        // device and opens the thermometer home.
        SPHttp.getInstance().setToken(login[0].getData().getToken());
        okScreen.findViewById(R.id.tvStartUsing).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.eldanex.modulethermometer.activity.ThermometerHomeActivity",
                home.getComponent().getClassName());
        Device device = saved();
        assertEquals("Baby", device.getDeviceName());
        // The home screen receives the saved device's id under device_id.
        assertEquals(device.getDeviceId(), home.getStringExtra("device_id"));
        moduleInfoShowsTheThermometersVidAndPid(device.getDeviceId());
        // Reads the account's list back from the cloud to confirm the bind reached it with the new
        // name. Only the first entry is checked, because the account was just registered.
        HttpDeviceListBean[] list = new HttpDeviceListBean[1];
        new DeviceHttpUtils().getDeviceList(new OnHttpListener<HttpDeviceListBean>() {
            @Override
            public void onSuccess(HttpDeviceListBean bean) {
                list[0] = bean;
            }

            @Override
            public void onFailed(HttpDeviceListBean bean) {
            }
        });
        Await.until(() -> list[0] != null);
        assertEquals(MAC, list[0].getData().getList().get(0).getMac());
        assertEquals("Baby", list[0].getData().getList().get(0).getDeviceName());
        // Both earlier screens close once the bind has gone through.
        assertTrue(bindScreen.isFinishing());
        assertTrue(okScreen.isFinishing());
    }

    /** Five taps on the version row of the thermometer's settings, as home opens them. */
    private void moduleInfoShowsTheThermometersVidAndPid(String deviceId) {
        // Opened with the saved id under the same device_id key the home screen received.
        Intent intent = new Intent(app, ThermometerSettingActivity.class).putExtra("device_id", deviceId);
        ThermometerSettingActivity setting = Robolectric.buildActivity(ThermometerSettingActivity.class, intent).setup().get();
        // Five clicks in a row; afterwards the info dialog is expected as the first fragment,
        // which get(0) takes.
        for (int i = 0; i < 5; i++) {
            setting.findViewById(com.normevik.moduleThermometer.R.id.constraint_version).performClick();
        }
        idle();
        DialogFragment info = (DialogFragment) setting.getSupportFragmentManager().getFragments().get(0);
        TextView content = info.getDialog().findViewById(com.elmenex.modulebase.R.id.tv_hint_data_context);
        // The expected text uses full-width colons and CRLF line breaks between the cid, VID and
        // PID.
        assertTrue(content.getText().toString().contains("CID：0x3\r\nVID：0x1\r\nPID：0x2"));
        setting.finish();
    }

    /** The add screen with Bluetooth on and allowed: the scan list, then a click on its one row. */
    private Intent scanAndPick(FakeThermometer thermometer) {
        bluetooth(true);
        shadowOf(app).grantPermissions(BT);
        // The other device advertises first, so the single-row assertion shows that the list
        // filters by device and not by arrival order.
        new OtherDevice("C0:FF:EE:00:00:02", -40).advertise();
        thermometer.advertise();
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The scan must already be running when setup returns.
        assertTrue(AILinkBleManager.getInstance().isScanStatus());
        RecyclerView list = activity.findViewById(R.id.rvAddDeviceList);
        // Rows arrive asynchronously from the scan callbacks.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // View holders exist only after layout, so the list is measured and laid out at a fixed
        // 1080 by 1920 before row 0 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(MAC, ((TextView) row.findViewById(R.id.tvItemHint)).getText().toString());
        row.performClick();
        // The intent the row click queued, or null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Linear search of the local database. Null when the device was never stored, which the
     * empty-name and refused-bind checks assert.
     */
    private static Device saved() {
        for (Device device : DBHelper.getInstance().getDeviceList()) {
            if (MAC.equalsIgnoreCase(device.getMac())) {
                return device;
            }
        }
        return null;
    }

    private static void bluetooth(boolean on) {
        // Changes only the enabled state of the default adapter's shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier done) {
        // At most 200 rounds of idle plus a 20 ms sleep, about 4 s of real time. On timeout it
        // returns without failing, and the caller's next assertion reports the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle so that tasks posted by the work that made the condition true also run
        // before the caller asserts.
        idle();
    }
}
