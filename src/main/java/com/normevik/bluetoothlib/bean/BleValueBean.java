package com.normevik.bluetoothlib.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

/**
 * One advertisement of a device of the family. It carries manufacturer specific data under
 * {@link #MANUFACTURER_ID} with six bytes: cid, vid, pid, each 2 bytes big-endian.
 */
public class BleValueBean {
    /** Company id the family advertises its cid/vid/pid under. */
    public static final int MANUFACTURER_ID = 0xFFFF;

    private final BluetoothDevice device;
    private final String mac;
    private final String name;
    private final int rssi;
    private final int cid;
    private final int vid;
    private final int pid;

    public BleValueBean(BluetoothDevice device, String name, int rssi, int cid, int vid, int pid) {
        this.device = device;
        this.mac = device.getAddress();
        this.name = name;
        this.rssi = rssi;
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
    }

    /** null when the advertisement is not one of the family's. */
    public static BleValueBean from(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (result.getDevice() == null || record == null) {
            return null;
        }
        byte[] d = record.getManufacturerSpecificData(MANUFACTURER_ID);
        if (d == null || d.length < 6) {
            return null;
        }
        return new BleValueBean(result.getDevice(), record.getDeviceName(), result.getRssi(),
                u16(d, 0), u16(d, 2), u16(d, 4));
    }

    private static int u16(byte[] d, int i) {
        return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "BleValueBean{mac='" + mac + "', name='" + name + "', rssi=" + rssi + ", cid=" + cid
                + ", vid=" + vid + ", pid=" + pid + '}';
    }
}
