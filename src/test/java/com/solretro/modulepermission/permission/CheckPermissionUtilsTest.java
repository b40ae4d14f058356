package com.solretro.modulepermission.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.solretro.modulepermission.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Bluetooth permission check: a dialog says why, then the system asks; granted or refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionUtilsTest {
    /**
     * Order matters: assertArrayEquals compares the requested array element by element.
     */
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};

    private Application app;
    private AppCompatActivity activity;
    private final List<String> heard = new ArrayList<>();
    private final OnPermissionListener listener = new OnPermissionListener() {
        @Override
        public void onPermissionsSuccess(String[] permissions) {
            heard.add("ok " + Arrays.toString(permissions));
        }

        @Override
        public void onPermissionsFailure() {
            heard.add("refused");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void idle() {
        // Robolectric's main looper runs posted work only when idled, so every step idles before
        // checking the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the check; the description dialog must be up; taps allow or reject. */
    private void checkAndAnswerDialog(boolean allow) {
        new CheckBluetoothPermissionUtils(activity).checkPermissions(listener);
        idle();
        // The dialog is found by its fragment tag; renaming the tag in the utils breaks this
        // lookup.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment");
        assertNotNull("description dialog shown", dialog);
        TextView text = dialog.requireView().findViewById(R.id.tv_permission);
        assertEquals(activity.getString(R.string.permission_request_bluetooth), text.getText().toString());
        // Taps the real button view, so the dialog's own click handlers run.
        dialog.requireView().findViewById(allow ? R.id.tv_allow : R.id.tv_reject).performClick();
        idle();
        assertNull("dialog gone", activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment"));
    }

    private void answerSystem(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("system request made", request);
        assertArrayEquals(BLUETOOTH, request.requestedPermissions);
        // All three permissions get the same result.
        int[] results = new int[BLUETOOTH.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The result array alone does not change the shadow app's permission state, so
            // checkPermissionIsOk needs this grant or deny as well.
            shadowOf(app).grantPermissions(BLUETOOTH);
        } else {
            shadowOf(app).denyPermissions(BLUETOOTH);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    @Test
    public void grantedAfterTheDialogAndTheSystemRequest() {
        assertFalse(CheckBluetoothPermissionUtils.checkPermissionIsOk(activity));
        checkAndAnswerDialog(true);
        // Allowing in the dialog only starts the system request; the listener hears nothing before
        // the system answers.
        assertTrue(heard.isEmpty());
        answerSystem(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("ok " + Arrays.toString(BLUETOOTH)), heard);
        assertTrue(CheckBluetoothPermissionUtils.checkPermissionIsOk(activity));

        // once granted: no dialog, no request
        heard.clear();
        new CheckBluetoothPermissionUtils(activity).checkPermissions(listener);
        idle();
        // Once all three are granted, the check answers at once without a dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment"));
        assertEquals(List.of("ok " + Arrays.toString(BLUETOOTH)), heard);
    }

    @Test
    public void refusedInTheDialogOrBySystem() {
        checkAndAnswerDialog(false);
        // Rejecting in the dialog reports refusal at once and never reaches the system request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("refused"), heard);

        heard.clear();
        checkAndAnswerDialog(true);
        answerSystem(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("refused"), heard);
        // A system denial leaves the permissions missing, so a later check would start over with
        // the dialog.
        assertFalse(CheckBluetoothPermissionUtils.checkPermissionIsOk(activity));
    }
}
