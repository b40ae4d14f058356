package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/** Return false to drop a scanned device. */
public interface OnScanFilterListener {
    boolean onFilter(BleValueBean bleValueBean);
}
