/*
 * Settings screen for one stored thermometer, found by the "device_id" intent extra in the local
 * database. It shows the device name, MAC, firmware version, the supported units and the low and
 * high alert thresholds. A unit choice is sent to the connected thermometer through mTempDevice
 * when one is attached; otherwise it is written straight to the Device record, and getUnit reverts
 * the choice when the thermometer refuses it. The Bluetooth callbacks set or clear mTempDevice,
 * and that field is also the "connected" check for the threshold and compensation rows. Rename and
 * remove each confirm in a dialog, call the server, then update the database and broadcast
 * REFRESH_DEVICE_DATA; myFinish saves the record and returns the chosen unit.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.config.BroadcastConfig;
import com.elmenex.modulebase.dialog.HintDataDialogFragment;
import com.elmenex.renbang.dialog.MoveDataDialogFragment;
import com.elmenex.modulebase.utils.CustomizeModuleUtil;
import com.elmenex.modulebase.utils.HttpCodeIm;
import com.elmenex.modulebase.utils.L;
import com.elmenex.modulebase.utils.TextUtils;
import com.elmenex.modulebase.widget.UnitSwitchView;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnSettingUnit;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.config.HttpCodeConfig;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.ThermometerBleAppBaseActivity;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 体温计设置
 * </pre>
 */
public class ThermometerSettingActivity extends ThermometerBleAppBaseActivity implements View.OnClickListener, OnSettingUnit, OnCallbackDis {

    private ConstraintLayout mConsHigh, mConsLow, mConsCompensation;
    private TextView mTvMac, mTvHigh, mTvLow;
    private TextView mTvRemove;
    /**
     * MAC of the edited device, copied from mDevice in initData and compared case-insensitively
     * with the addresses in Bluetooth callbacks.
     */
    private String mMac;
    /**
     * Database record for the device; unit changes are kept here in memory and only saved by
     * myFinish.
     */
    private Device mDevice;
    /**
     * Non-null only while the matching device is connected; the click handlers and updateUnit use
     * this as their connection test.
     */
    private TempDevice mTempDevice;
    private DeviceHttpUtils mDeviceHttpUtils;
    private String mDeviceId;
    /**
     * Built the first time the remove row is tapped, then reused for later taps.
     */
    private HintDataDialogFragment mHintDataDialog;
    /**
     * Built the first time the title row is tapped, then reused, so its prefilled text is the name
     * at that first tap.
     */
    private MoveDataDialogFragment mMoveDataDialog;
    // 0 = °C, 1 = °F
    private int mUnit = 0;
    private ConstraintLayout constraint_unit;
    private UnitSwitchView mUnitSwitchView;
    private ImageView iv_thermometer;
    private TextView mTvVersion;
    private TextView tv_compensation;
    private Switch sw_google_fit;
    private ConstraintLayout cons_google_fit;
    private int versionShow =0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermometer_setting;
    }


    /**
     * Re-reads the compensation flag on every resume, so the label is current after returning from
     * ThermometerCompensationActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasCompensation = SPThermometer.getInstance().getHasCompensation();
        if (hasCompensation) {
            tv_compensation.setText(getString(R.string.thermometer_open));
        } else {
            tv_compensation.setText(getString(R.string.thermometer_close));
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.constraint_version).setOnClickListener(this);
        mTvMac.setOnClickListener(this);
        mConsHigh.setOnClickListener(this);
        mConsLow.setOnClickListener(this);
        mConsCompensation.setOnClickListener(this);
        mTvRemove.setOnClickListener(this);
        cons_google_fit.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Also runs again from onNewIntent, so each step here must hold up when repeated for a new
     * device_id.
     */
    @Override
    protected void initData() {
        mDeviceHttpUtils = new DeviceHttpUtils();
        if (getIntent() != null) {
            mDeviceId = getIntent().getStringExtra("device_id");
            // An unknown id ends the screen early, before any view below is filled.
            mDevice = DBHelper.getInstance().getDevice(mDeviceId);
            if (mDevice == null) {
                finish();
                return;
            }
        }
        mMac = mDevice.getMac();


        // A record with no stored unit is given unit 0 here, so later getUnit1() reads in undoUnit
        // and getUnit are not null.
        if (mDevice.getUnit1() == null) {
            mDevice.setUnit1(0);
            mUnit = 0;
        } else {
            mUnit = mDevice.getUnit1();
        }
        mTvMac.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(com.elmenex.modulebase.R.color.public_black_text_color), 14, mMac));
        String supportUnitList = mDevice.getSupportUnitList();
        List<Integer> units = new ArrayList<>();
        if (!android.text.TextUtils.isEmpty(supportUnitList)) {
            // Only parsed when the record has a unit list; an empty result hides the unit row
            // below.
            units.addAll(BleUnitUtils.getUnits("3", supportUnitList));
        }
        if (units.isEmpty()) {
            constraint_unit.setVisibility(View.GONE);
        } else {
            constraint_unit.setVisibility(View.VISIBLE);
        }

        // Pairs each unit code with its display label from ThermometerUtil, in the order
        // BleUnitUtils returned them.
        List<Pair<Integer, String>> unitList = new ArrayList<>();
        for (Integer unit : units) {
            unitList.add(new Pair<>(unit, ThermometerUtil.getUnitString(unit)));
        }
        mUnitSwitchView.setUnits(unitList);
        mUnitSwitchView.setDrawLine(false);
        mUnitSwitchView.setColorTextSelect(mContext.getResources().getColor(R.color.thermometerColorWhite));
        mUnitSwitchView.setColorTextUnSelect(mContext.getResources().getColor(R.color.thermometerColorFont1));
        mUnitSwitchView.setOnSwitchListener(new UnitSwitchView.OnSwitchListener() {
            @Override
            public void onSwitch(int position, int value) {
                updateUnit(value);
            }

            @Override
            public void onCantSelect() {
                Toast.makeText(mContext, getString(R.string.thermometer_pls_connect), Toast.LENGTH_SHORT).show();
            }
        });
        if (mDevice.getVersionFw() != null) {
            mTvVersion.setText(mDevice.getVersionFw());
        }
        mUnitSwitchView.setSelectValue(mUnit);

        CallbackDisIm.getInstance().addListListener(this);
        // Refreshes the threshold labels for the loaded unit; if a device is already attached, for
        // example after onNewIntent, the unit is also sent to it again.
        updateUnit(mUnit);
    }

    @Override
    protected void initView() {
        mConsHigh = findViewById(R.id.constraint_high);
        mConsLow = findViewById(R.id.constraint_low);
        mConsCompensation = findViewById(R.id.constraint_compensation);
        mTvMac = findViewById(R.id.tv_mac);
        mTvVersion = findViewById(R.id.tv_version);
        mTvHigh = findViewById(R.id.tv_high);
        mTvLow = findViewById(R.id.tv_low);
        mTvRemove = findViewById(R.id.tv_remove);
        constraint_unit = findViewById(R.id.constraint_unit);
        mUnitSwitchView = findViewById(R.id.unit_switch_view);
        iv_thermometer = findViewById(R.id.iv_thermometer);
        tv_compensation = findViewById(R.id.tv_compensation);
        cons_google_fit = findViewById(R.id.cons_google_fit);
        sw_google_fit = findViewById(R.id.sw_google_fit);
        cons_google_fit.setVisibility(View.GONE);
    }

    /**
     * 修改单位
     */
    private void updateUnit(int unit) {
        mUnit = unit;
        if (mTempDevice != null) {
            // When connected, mDevice is not changed here; getUnit copies mUnit into it only after
            // the thermometer confirms.
            mTempDevice.setUnit((byte) mUnit);
        } else {
            mDevice.setUnit1(mUnit);
        }
        SPThermometer.getInstance().setUnit(mUnit);
        switch (mUnit) {
            case 0:
                mTvLow.setText("" + ThermometerUtil.getPreFloat(SPThermometer.getInstance().getAlertLow(), 1));
                mTvHigh.setText("" + ThermometerUtil.getPreFloat(SPThermometer.getInstance().getAlertHigh(), 1));
                break;
            case 1:
                mTvLow.setText("" + ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getAlertLow()), 1));
                mTvHigh.setText("" + ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getAlertHigh()), 1));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_remove) {
            if (mHintDataDialog == null) {
                mHintDataDialog = HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.thermometer_tip), 0)
                        .setContent(getString(R.string.thermometer_delete_device_tips), true)
                        .setOk("", 0)
                        .setCancel("", 0)
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                                // Unbinds on the server first; the local record is deleted only
                                // after an OK code, so a failed call leaves the device in place.
                                mDeviceHttpUtils.postUnbindDevice(mDeviceId, new OnHttpListener<HttpMoveDeviceBean>() {
                                    @Override
                                    public void onSuccess(HttpMoveDeviceBean bean) {
                                        int code = bean.getCode();
                                        if (code == HttpCodeConfig.HTTP_CODE_OK) {
                                            if (mTempDevice != null) {
                                                // Disconnects before the record is deleted, so no
                                                // link stays open to a device that is no longer
                                                // listed.
                                                mTempDevice.disconnect();
                                            }
                                            DBHelper.getInstance().deleteDevice(mDevice);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            // Leaves this screen for the main activity, since the
                                            // device being edited no longer exists.
                                            HttpCodeIm.getInstance().gotoMainActivity(mContext);
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(HttpMoveDeviceBean bean) {
                                        L.e("体温计：删除设备：网络异常");
                                        HttpCodeIm.getInstance().onCode(HttpCodeConfig.HTTP_CODE_NETWORK_ERR);
                                    }
                                });
                            }
                        });
            }
            mHintDataDialog.show(getSupportFragmentManager());
        } else if (i == R.id.tv_mac) {
            if (mMoveDataDialog == null) {
                mMoveDataDialog = MoveDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.thermometer_rename), "")
                        .setContent(mDevice.getDeviceName(), null, 1)
                        .setOk("", 0)
                        .setCancel("", 0)
                        .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view, String name) {
                                // An empty name closes the dialog with no request, so the old name
                                // stays.
                                if (android.text.TextUtils.isEmpty(name)) {
                                    if (mMoveDataDialog != null) {
                                        mMoveDataDialog.dismiss();
                                    }
                                    return;
                                }
                                mDeviceHttpUtils.postEditDevice(mDeviceId, name, mDevice.getIconUrl(), new OnHttpListener<HttpMoveDeviceBean>() {

                                    @Override
                                    public void onSuccess(HttpMoveDeviceBean bean) {
                                        int code = bean.getCode();
                                        if (code == HttpCodeConfig.HTTP_CODE_OK) {
                                            // The name is changed locally only after the server
                                            // returns OK; on any other code the dialog stays open
                                            // and HttpCodeIm handles the code.
                                            mDevice.setDeviceName(name);
                                            mTvMac.setText(TextUtils.setTitleText(mContext, mDevice.getDeviceName(), getResources().getColor(com.elmenex.modulebase.R.color.public_black_text_color), 14, mMac));
                                            DBHelper.getInstance().updateDevice(mDevice);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            if (mMoveDataDialog != null) {
                                                mMoveDataDialog.dismiss();
                                            }
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(HttpMoveDeviceBean bean) {
                                        L.e("体温计：重命名设备：网络异常");
                                        HttpCodeIm.getInstance().onCode(HttpCodeConfig.HTTP_CODE_NETWORK_ERR);
                                    }
                                });
                            }
                        });
            }
            mMoveDataDialog.show(getSupportFragmentManager());
        } else if (i == R.id.constraint_low) {
            if (mTempDevice == null) {
                Toast.makeText(mContext, getString(R.string.thermometer_pls_connect), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values come from the labels, so they are in the unit now shown, which is also
            // the unit the dialog result arrives in.
            float low = Float.parseFloat(mTvLow.getText().toString());
            float high = Float.parseFloat(mTvHigh.getText().toString());
            // A result of -1 is ignored, and so is any value at or above the current high, so low
            // always stays strictly below high. A valid result is saved in unit-0 form (getCByF
            // for unit 1) and shown exactly as entered.
            ThermometerDialog.setOnTempListener(f -> {
                if (f == -1)
                    return;
                if (f >= high)
                    return;
                if (mUnit == 1) {
                    SPThermometer.getInstance().setAlertLow(ThermometerUtil.getCByF(f));
                } else {
                    SPThermometer.getInstance().setAlertLow(f);
                }
                mTvLow.setText("" + f);
            });
            // Passes the current low, 32 (converted with getFByC when the unit is 1) and the
            // current high to the dialog.
            if (mUnit == 0)
                ThermometerDialog.showTempDialog(mContext, mDevice, 0, getString(R.string.thermometer_value_low_temperature_alarm), low, 32f, high, mUnit);
            else
                ThermometerDialog.showTempDialog(mContext, mDevice, 0, getString(R.string.thermometer_value_low_temperature_alarm), low, ThermometerUtil.getFByC(32f), high, mUnit);
        } else if (i == R.id.constraint_high) {
            if (mTempDevice == null) {
                Toast.makeText(mContext, getString(R.string.thermometer_pls_connect), Toast.LENGTH_SHORT).show();
                return;
            }
            float high = Float.parseFloat(mTvHigh.getText().toString());
            float low = Float.parseFloat(mTvLow.getText().toString());
            // Mirror of the low handler: -1 and any value at or below the current low are ignored,
            // and a valid result is saved in unit-0 form.
            ThermometerDialog.setOnTempListener(f -> {
                if (f == -1)
                    return;
                if (f <= low)
                    return;
                if (mUnit == 1) {
                    SPThermometer.getInstance().setAlertHigh(ThermometerUtil.getCByF(f));
                } else {
                    SPThermometer.getInstance().setAlertHigh(f);
                }
                mTvHigh.setText("" + f);
            });
            // Passes the current high, the current low and 42.2 (converted with getFByC when the
            // unit is 1) to the dialog.
            if (mUnit == 0)
                ThermometerDialog.showTempDialog(mContext, mDevice, 0, getString(R.string.thermometer_value_height_temperature_alarm), high, low, 42.2f, mUnit);
            else
                ThermometerDialog.showTempDialog(mContext, mDevice, 0, getString(R.string.thermometer_value_height_temperature_alarm), high, low, ThermometerUtil.getFByC(42.2f), mUnit);
        } else if (i == R.id.constraint_compensation) {
            // Compensation settings open only while connected, the same rule as the threshold
            // rows.
            if (mTempDevice == null) {
                Toast.makeText(mContext, getString(R.string.thermometer_pls_connect), Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(mContext, ThermometerCompensationActivity.class));
        } else if (i == R.id.constraint_version) {
            showModuleInfo(mDevice);
        }
    }

    //模块信息
    private int mClickVersion = 0;


    /**
     * Shows module info only on every fifth tap: taps one to four only raise the counter, and the
     * fifth opens the panel and resets the counter to 0, so the tenth tap opens it again.
     */
    private void showModuleInfo(Device device) {
        mClickVersion++;
        if (mClickVersion >= 5) {
            mClickVersion = 0;
            CustomizeModuleUtil.showModuleInfo(getSupportFragmentManager(), device.getTypeId(), device.getClientId(), device.getModelId(), "1.2");
        }

    }


    @Override
    public void onServiceErr() {

    }

    /**
     * On service start, attaches to the device if the service already knows this MAC; otherwise
     * unit selection is turned off until onServicesDiscovered reports the device.
     */
    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            BleDevice device = mBluetoothService.getBleDevice(mMac);
            if (device != null) {
                // Registering this activity as the unit listener is what routes the thermometer's
                // reply to a unit change into getUnit.
                mTempDevice = TempDevice.getInstance(device);
                mTempDevice.setOnSettingUnit(this);
            } else {
                mUnitSwitchView.setCanSelect(false);
            }
        }
    }


    @Override
    public void onServicesDiscovered(String bleMac) {
        // Other devices' events are ignored; only this device's MAC, compared ignoring case,
        // attaches and turns unit selection back on.
        if (bleMac.equalsIgnoreCase(mDevice.getMac())) {
            BleDevice device = mBluetoothService.getBleDevice(bleMac);
            if (device != null) {
                mTempDevice = TempDevice.getInstance(device);
                mTempDevice.setOnSettingUnit(this);
                mUnitSwitchView.setCanSelect(true);
            }
        }
    }


    @Override
    public void onDisConnected(String bleMac, int code) {
        // A null address or a different device leaves the current connection state unchanged.
        if (bleMac != null) {
            if (mMac != null) {
                if (bleMac.equalsIgnoreCase(mMac)) {
                    mTempDevice = null;
                    mUnitSwitchView.setCanSelect(false);
                }
            }
        }
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Bluetooth being switched off is handled like a disconnect: the device is dropped and unit
     * selection turned off.
     */
    @Override
    public void bleClose() {
        mTempDevice = null;
        mUnitSwitchView.setCanSelect(false);
    }


    /**
     * Reply from the thermometer to the unit last sent: 0 confirms it and copies mUnit into the
     * record. Any other code moves the switch back to the unit still stored in mDevice and
     * restores the matching labels and preferences through undoUnit.
     */
    @Override
    public void getUnit(byte unitType) {
        if (unitType == 0) {
            L.i(TAG, "设置单位成功");
            mDevice.setUnit1(mUnit);
        } else if (unitType == 1) {
            L.i(TAG, "设置单位失败");
            mUnitSwitchView.setSelectValue(mDevice.getUnit1());
            undoUnit();
        } else {
            L.e(TAG, "设置单位不支持");
            mUnitSwitchView.setSelectValue(mDevice.getUnit1());
            undoUnit();
        }
    }


    // 设备未接受: 退回原单位, 不再下发
    private void undoUnit() {
        TempDevice device = mTempDevice;
        mTempDevice = null;
        updateUnit(mDevice.getUnit1());
        mTempDevice = device;
    }

    /**
     * Saves the in-memory record, including any confirmed unit, and returns the current unit to
     * the caller under the "unit" extra.
     */
    @Override
    protected void myFinish() {
        DBHelper.getInstance().updateDevice(mDevice);
        Intent intent = getIntent();
        intent.putExtra("unit", mUnit);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the disconnect callbacks and detaches the unit listener, so neither
        // calls back into this finished screen.
        CallbackDisIm.getInstance().removeListener(this);
        if (mTempDevice != null) {
            mTempDevice.setOnSettingUnit(null);
        }
    }
}
