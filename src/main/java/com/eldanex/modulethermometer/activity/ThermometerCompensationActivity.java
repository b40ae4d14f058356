/*
 * Screen for the compensation setting. The switch writes on/off straight into SPThermometer, and
 * tapping the value row opens ThermometerDialog to choose a new value. Conversion happens only at
 * the edges. When the saved unit is 1, the stored value goes through getFByC for display, and
 * dialog input goes back through getCByF before saving.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;

/**
 * 温度补偿: on/off and the target temperature (kept in °C) in SPThermometer.
 */
public class ThermometerCompensationActivity extends AppCompatActivity {

    private Context mContext;
    private Switch mSwCompensation;
    private TextView mTvValue;
    private int mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_compensation);
        mContext = this;
        // Read once in onCreate; a unit change made while this screen is open is not picked up.
        mUnit = SPThermometer.getInstance().getUnit();
        Toolbar toolbar = findViewById(R.id.thermometer_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        mSwCompensation = findViewById(R.id.sw_compensation);
        mTvValue = findViewById(R.id.tv_compensation_value);
        mSwCompensation.setChecked(SPThermometer.getInstance().getHasCompensation());
        mSwCompensation.setOnCheckedChangeListener((buttonView, isChecked) -> SPThermometer.getInstance().setHasCompensation(isChecked));
        findViewById(R.id.constraint_compensation_value).setOnClickListener(v -> showValueDialog());
        refreshValue();
    }

    /**
     * Rounds with getPreFloat to one decimal, so the text shown and the dialog's starting value
     * are the same number.
     */
    private float getShowValue() {
        float value = SPThermometer.getInstance().getCompensation();
        if (mUnit == 1) {
            value = ThermometerUtil.getFByC(value);
        }
        return ThermometerUtil.getPreFloat(value, 1);
    }

    private void refreshValue() {
        mTvValue.setText(getShowValue() + ThermometerUtil.getUnitString(mUnit));
    }

    private void showValueDialog() {
        Device device = DBHelper.getInstance().getDevice(SPThermometer.getInstance().getDeviceId());
        // The listener is registered before the dialog is shown. A result of -1 is ignored and
        // leaves the stored value unchanged.
        ThermometerDialog.setOnTempListener(f -> {
            if (f == -1)
                return;
            // Input arrives in the display unit, so with unit 1 it is converted back before it is
            // stored.
            SPThermometer.getInstance().setCompensation(mUnit == 1 ? ThermometerUtil.getCByF(f) : f);
            refreshValue();
        });
        // The allowed range is 32 to 42.2 in Celsius, converted with getFByC when mUnit is 1.
        float min = mUnit == 1 ? ThermometerUtil.getFByC(32f) : 32f;
        float max = mUnit == 1 ? ThermometerUtil.getFByC(42.2f) : 42.2f;
        ThermometerDialog.showTempDialog(mContext, device, 1, getString(R.string.thermometer_comp_value), getShowValue(), min, max, mUnit);
    }
}
