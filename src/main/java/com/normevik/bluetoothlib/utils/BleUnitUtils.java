/*
 * Reads the saved supported-unit JSON and collects the unit numbers listed for one device type.
 */
package com.normevik.bluetoothlib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.ArrayList;
import java.util.List;

public class BleUnitUtils {

    /** The units of one device type in a saved (Gson) list of SupportUnitBean; empty when none. */
    public static List<Integer> getUnits(String type, String json) {
        List<Integer> units = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return units;
        }
        // Units of every entry with a matching type are merged, duplicates kept. Malformed JSON
        // throws inside fromJson before anything is added, so the list comes back empty after the
        // log line.
        try {
            List<SupportUnitBean> list = new Gson().fromJson(json, new TypeToken<List<SupportUnitBean>>() {
            }.getType());
            if (list != null) {
                for (SupportUnitBean bean : list) {
                    if (bean != null && type.equals(bean.getType()) && bean.getSupportUnit() != null) {
                        units.addAll(bean.getSupportUnit());
                    }
                }
            }
        } catch (RuntimeException e) {
            BleLog.e("bad unit list: " + json);
        }
        return units;
    }
}
