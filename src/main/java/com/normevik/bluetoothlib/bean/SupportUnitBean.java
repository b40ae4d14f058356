/*
 * Holds one device type name and its supported unit numbers, the shape BleUnitUtils parses from
 * saved JSON. There are no setters: the constructor or Gson's reflection fills the fields.
 */
package com.normevik.bluetoothlib.bean;

import java.util.List;

/** Units one device type supports (bit numbers of the 0x2C mask). */
public class SupportUnitBean {
    private String type;
    private List<Integer> supportUnit;

    public SupportUnitBean(String type, List<Integer> supportUnit) {
        this.type = type;
        this.supportUnit = supportUnit;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getSupportUnit() {
        return supportUnit;
    }

    @Override
    public String toString() {
        return "SupportUnitBean{type='" + type + "', supportUnit=" + supportUnit + '}';
    }
}
