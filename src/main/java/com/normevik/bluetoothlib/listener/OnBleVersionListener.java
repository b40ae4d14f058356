package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.List;

/** Module answers: version (0x0E) and supported units (0x2C). */
public interface OnBleVersionListener {
    default void onBmVersion(String version) {
    }

    default void onSupportUnit(List<SupportUnitBean> list) {
    }
}
