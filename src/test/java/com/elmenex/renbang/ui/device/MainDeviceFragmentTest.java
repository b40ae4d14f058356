/*
 * Seeds the local database with thermometer devices and records, opens MainActivity against a
 * fresh CloudServer for each test, and waits for the device list to show them. thermometer()
 * writes a Device with type id "3" and, when a temperature is given, one record for it; row()
 * reads a TextView from a row's view holder. The tests check each row's formatted temperature, the
 * colours against the alarm limits, and the empty hint when no device is stored.
 */
package com.elmenex.renbang.ui.device;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.ThermometerRecord;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import testutil.AppCloud;
import testutil.Await;

/** The main screen's device list: each thermometer with its last temperature, coloured by the alarm limits; or the empty hint. */
@RunWith(RobolectricTestRunner.class)
public class MainDeviceFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() {
        server = AppCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * tempC is in hundredths of a degree, so 3650 shows as 36.50°C. The Fahrenheit field uses the
     * same hundredths: 3650 * 9 / 5 = 6570, plus 3200 gives 9770. Integer division truncates.
     */
    private static void thermometer(String id, String name, Integer tempC) {
        Device device = new Device(id);
        device.setDeviceName(name);
        device.setTypeId("3");
        DBHelper.getInstance().addDevice(device);
        if (tempC != null) {
            // The record id is the device id with -1 appended, so each device gets at most one
            // record here.
            DBHelper.getInstance().getTemp().addThermometerData(new ThermometerRecord(id + "-1", 1L, id, tempC,
                    tempC * 9 / 5 + 3200, 1000L, 0, 2, 0, "", 1000L, 1000L));
        }
    }

    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void lastTemperatureAndColour() {
        thermometer("d1", "Baby", 3650);
        thermometer("d2", "Mum", 3900);
        thermometer("d3", "New", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvDeviceList);
        // Waits for all three rows and for the third row's view holder, since row() uses it with
        // no null check.
        Await.until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);

        assertEquals("Baby", row(list, 0, R.id.tvItemTitle).getText().toString());
        assertEquals("36.50°C", row(list, 0, R.id.tvItemHint).getText().toString());
        // 36.50°C is shown in the normal black text colour.
        assertEquals(ContextCompat.getColor(main, R.color.blackTextColor), row(list, 0, R.id.tvItemHint).getCurrentTextColor());
        assertEquals("39.00°C", row(list, 1, R.id.tvItemHint).getText().toString());
        // For the 39.00°C device, the title is checked for the high-temperature colour.
        assertEquals(ContextCompat.getColor(main, R.color.thermometerColorHigh), row(list, 1, R.id.tvItemTitle).getCurrentTextColor());
        // A device with no record shows a placeholder instead of a temperature.
        assertEquals("--", row(list, 2, R.id.tvItemHint).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void noDeviceShowsTheEmptyHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hint is waited for first; only then is the list expected to be empty.
        Await.until(() -> main.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getAdapter().getItemCount());
    }
}
