/*
 * Drives the record list and the event list through Robolectric. The first test uploads three
 * readings in two sessions through postAddTemp and opens home so it downloads them into the
 * database. It then follows home's click into the record screen, deletes the newest session, and
 * checks that the list, the database and the cloud each lose it. Reopening with curCreateTime
 * checks that the session being measured is marked and cannot be deleted. The second test seeds
 * one event in SPThermometer, adds another through the dialog, and checks the stored count and the
 * newest-first order.
 */
package com.eldanex.modulethermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.activity.ThermometerHomeActivity;
import com.eldanex.modulethermometer.activity.ThermometerEventRecordActivity;
import com.eldanex.modulethermometer.activity.ThermometerRecordActivity;
import com.eldanex.modulethermometer.bean.EventBean;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.elmenex.greendaolib.db.DBHelper;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.HttpUploadTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;
import com.normevik.moduleThermometer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testutil.Await;
import testutil.ThermometerRig;

/** The record list as home opens it (sessions downloaded from the cloud, one deleted here and there); the event list. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerRecordTest {
    /**
     * Session create times one day (86,400,000 ms) apart; readings sharing a createTime form one
     * session, so the three readings below make two rows.
     */
    private static final long DAY1 = 1_700_000_000_000L, DAY2 = DAY1 + 86_400_000L;
    /**
     * Only the first test creates the rig, so tearDown stops it only when present.
     */
    private ThermometerRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    /**
     * Builds a cloud reading for the rig's device whose recordTime is the given minute after the
     * session start, e.g. minute 2 of DAY1 gives DAY1 + 120000. tempC is in hundredths with scale
     * 2, which the list shows as 3890 to "38.90℃".
     */
    private HttpUploadTempBean reading(long createTime, int minute, int tempC) {
        HttpUploadTempBean b = new HttpUploadTempBean();
        b.setDeviceId(rig.deviceId);
        b.setTempC(tempC);
        b.setUnit(0);
        b.setScale(2);
        b.setCreateTime(createTime);
        b.setRecordTime(createTime + minute * 60_000L);
        return b;
    }

    @Test
    public void recordListAndDeletingASession() {
        rig = new ThermometerRig();
        List<HttpUploadTempBean> cloud = new ArrayList<>();
        cloud.add(reading(DAY1, 1, 3650));
        cloud.add(reading(DAY1, 2, 3710));
        cloud.add(reading(DAY2, 1, 3890));
        AtomicReference<AddTempBean> sent = new AtomicReference<>();
        new TempHttpUtils().postAddTemp(cloud, ThermometerRig.listener(sent));
        // The upload replies through the listener, so waiting for it makes sure the cloud holds
        // all three readings before home downloads them.
        Await.until(() -> sent.get() != null);

        String deviceId = rig.deviceId;
        ThermometerHomeActivity home = Robolectric.buildActivity(ThermometerHomeActivity.class,
                new Intent().putExtra("device_id", deviceId)).setup().get();
        // Home downloads the cloud readings into the database; the record screen reads from there,
        // so it must not open before all three rows exist.
        Await.until(() -> DBHelper.getInstance().getTemp().getThermometerData(deviceId).size() == 3);
        home.findViewById(R.id.constraint_click).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Home is opened without a connected thermometer here, so it passes no current session.
        assertFalse(next.hasExtra("curCreateTime"));
        ThermometerRecordActivity records = Robolectric.buildActivity(ThermometerRecordActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_record);
        // Without measure and layout the RecyclerView creates no child views and getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Two sessions, newest first: DAY2 shows its only reading 38.90, and DAY1 shows its later
        // reading 37.10 (minute 2), not 36.50.
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("38.90℃", ((TextView) newest.findViewById(R.id.tv_record_temp)).getText().toString());
        assertEquals("37.10℃", ((TextView) list.getChildAt(1).findViewById(R.id.tv_record_temp)).getText().toString());

        newest.findViewById(R.id.tv_record_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main thread before the list and database
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting the DAY2 session removes its single reading and leaves DAY1's two.
        assertEquals(2, DBHelper.getInstance().getTemp().getThermometerData(deviceId).size());
        AtomicReference<ListTempBean> history = new AtomicReference<>();
        // The cloud deletion finishes asynchronously, so page 1 (size 10) is fetched again until
        // two readings remain; history is reset each round so the inner wait only ends on a fresh
        // reply.
        Await.until(() -> {
            history.set(null);
            new TempHttpUtils().getListTemp(deviceId, 1, 10, ThermometerRig.listener(history));
            Await.until(() -> history.get() != null);
            return history.get().getData().getList().size() == 2;
        });

        // the session being measured (home passes it while connected) is marked and kept
        records = Robolectric.buildActivity(ThermometerRecordActivity.class,
                new Intent().putExtra("curCreateTime", DAY1)).setup().get();
        list = records.findViewById(R.id.rv_record);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // DAY1 is now the only session, so it is row 0; marked as current, it shows its state
        // label and hides its delete button.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_record_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_record_delete).getVisibility());
    }

    /**
     * Depth-first search for the first EditText in a view tree, returning null if there is none;
     * it reaches the add-event dialog's input without knowing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test is part of the loop condition, so a leaf view that is not an
        // EditText ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eventsAreAddedAndListedNewestFirst() {
        // Device id and one seeded event at DAY1 are stored before the activity starts so that it
        // loads them.
        SPThermometer.getInstance().setDeviceId("event-device");
        SPThermometer.getInstance().setEvent(new ArrayList<>(List.of(new EventBean(DAY1, "Fever medicine"))));
        ThermometerEventRecordActivity events = Robolectric.buildActivity(ThermometerEventRecordActivity.class,
                new Intent().putExtra("color", Color.RED)).setup().get();
        events.findViewById(R.id.tv_event_add).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(add.getWindow().getDecorView()).setText("Cold compress");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save posted by the dialog's positive button run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = events.findViewById(R.id.rv_event);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Stored list grows from one to two, and the new event is drawn above the older one.
        assertEquals(2, SPThermometer.getInstance().getEvent().size());
        assertEquals("Cold compress", ((TextView) list.getChildAt(0).findViewById(R.id.tv_event_text)).getText().toString());
        assertEquals("Fever medicine", ((TextView) list.getChildAt(1).findViewById(R.id.tv_event_text)).getText().toString());
    }
}
