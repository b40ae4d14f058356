/*
 * Checks DBHelper on a real SQLite database under Robolectric. It covers device rows looked up by
 * id and by MAC, and thermometer records grouped into sessions by createTime. setUp clears devices
 * and all thermometer data so each test starts from empty tables.
 */
package com.elmenex.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.ThermometerRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The app's database (real SQLite): device rows and a measuring session's records. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    @Before
    public void setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        db = DBHelper.getInstance();
        db.clean();
        db.getTemp().deleteAllThermometerData();
    }

    @Test
    public void deviceRowsAreAddedUpdatedListedAndDeleted() {
        db.addDevice(device("1", "AA:BB"));
        db.addDevice(device("2", "CC:DD"));
        Device first = db.getDevice("1");
        first.setDeviceName("Bedroom");
        db.updateDevice(first);

        List<Device> list = db.getDeviceList();
        assertEquals(2, list.size());
        assertEquals("Bedroom", db.getDevice("1").getDeviceName());
        // Looking up by MAC with the other criteria null finds device 2.
        assertEquals("2", db.getDevice("CC:DD", null, null, null).getDeviceId());

        db.deleteDevice("1");
        // Deleting by id and deleting by the row object both remove the row, leaving a count of 0.
        db.deleteDevice(db.getDevice("2"));
        assertEquals(0, db.getDeviceCount());
        assertNull(db.getDevice("1"));
    }

    @Test
    public void sessionRecordsGoToTheChartAndAreDeletedTogether() {
        DBThermometerHelper temp = db.getTemp();
        // d1 gets two sessions, createTime 1000 with two records and 2000 with three; d2 has one
        // record at 2000 to show that queries filter by device.
        temp.addThermometerData(record("d1", 1000L, 1001L, 3650));
        temp.addThermometerData(record("d1", 1000L, 1002L, 3660));
        temp.addThermometerData(record("d1", 2000L, 2001L, 3700));
        temp.addThermometerData(record("d1", 2000L, 2002L, 3710));
        temp.addThermometerData(record("d1", 2000L, 2003L, 3720));
        temp.addThermometerData(record("d2", 2000L, 2001L, 3800));

        // 0 = the latest session: every point of it, not only the last one
        assertEquals(3, temp.getThermometerDataList("d1", 0).size());
        // A non-zero createTime selects that session only.
        assertEquals(2, temp.getThermometerDataList("d1", 1000L).size());
        // a session's latest point, and each device's latest point
        assertEquals(3720, (int) temp.getThermometerData("d1", 2000L).getTempC());
        // One latest record per device, in the order the ids are given: d1's 3720 and then d2's
        // 3800.
        List<ThermometerRecord> last = temp.getThermometerLastData(Arrays.asList("d1", "d2"));
        assertEquals(2, last.size());
        assertEquals(3720, (int) last.get(0).getTempC());
        assertEquals(3800, (int) last.get(1).getTempC());

        // as ThermometerUtil.requestDelete(createTime) asks
        ThermometerRecord session = new ThermometerRecord();
        session.setCreateTime(2000L);
        session.setDeviceId("d1");
        // Only createTime and deviceId are set, and all three d1 records of session 2000 go. The
        // latest d1 session is then 1000 with two records, and d2's record with the same
        // createTime stays.
        temp.deleteThermometerData(session);

        assertEquals(0, temp.getThermometerDataList("d1", 2000L).size());
        assertEquals(2, temp.getThermometerDataList("d1", 0).size());
        assertEquals(1, temp.getThermometerDataByDevice("d2").size());
    }

    private static Device device(String id, String mac) {
        Device device = new Device(id);
        device.setMac(mac);
        device.setTypeId("3");
        return device;
    }

    private static ThermometerRecord record(String deviceId, long createTime, long recordTime, int tempC) {
        ThermometerRecord record = new ThermometerRecord();
        record.setTempId(-1L);
        record.setDeviceId(deviceId);
        record.setCreateTime(createTime);
        record.setRecordTime(recordTime);
        record.setTempC(tempC);
        record.setScale(2);
        record.setUnit(0);
        return record;
    }
}
