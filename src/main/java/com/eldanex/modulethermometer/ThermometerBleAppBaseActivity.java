/*
 * Base activity for the thermometer screens. onCreate sets the subclass layout, sets up an
 * optional toolbar with an up arrow and no title, and runs initView, initData and initListener in
 * that order. It then binds to ELinkBleServer and reports the result through onServiceSuccess or
 * onServiceErr. Once connected, mBluetoothService serves helpers such as startScanBle. Messages
 * posted to mHandler run on the main thread and go to uiHandlerMessage. onDestroy clears pending
 * messages, lets the subclass release its own bindings through unbindServices, then unbinds the
 * service if the bind had succeeded.
 */
package com.eldanex.modulethermometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.moduleThermometer.R;

/**
 * 体温计界面的基类: 绑定蓝牙服务, 标题栏
 */
public abstract class ThermometerBleAppBaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected ELinkBleServer mBluetoothService;
    protected Toolbar mToolbar;
    /**
     * Bound to the main looper, so uiHandlerMessage can touch views whichever thread posts the
     * message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };
    /**
     * True only between a successful bindService and the unbind in onDestroy. onDestroy checks it
     * so unbindService is never called after a failed bind, which would throw
     * IllegalArgumentException.
     */
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is reported as an error rather than risking a
            // ClassCastException.
            if (service instanceof ELinkBleServer.BluetoothBinder) {
                mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
                onServiceSuccess();
            } else {
                onServiceErr();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that startScanBle stops calling into a service that is gone.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        mToolbar = findViewById(R.id.thermometer_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        initView();
        initData();
        initListener();
        // Runs after the init hooks, so views exist by the time onServiceSuccess arrives.
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mBound = bindService(new Intent(this, ELinkBleServer.class), mConnection, Context.BIND_AUTO_CREATE);
        // A false result means no connection callback will ever come, so the subclass is told
        // directly.
        if (!mBound) {
            onServiceErr();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow and the back key both go through myFinish.
        if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        } else if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        myFinish();
    }

    /**
     * 标题栏右边的按钮
     */
    protected void onClickRight() {
    }

    /**
     * Single override point for both up and back navigation; the default just finishes.
     */
    protected void myFinish() {
        finish();
    }

    /**
     * 扫描蓝牙
     *
     * @param timeOut 超时(ms)
     */
    protected void startScanBle(long timeOut) {
        // Does nothing before the service connects or after it disconnects.
        if (mBluetoothService != null) {
            mBluetoothService.startScan(timeOut);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so uiHandlerMessage cannot run against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        unbindServices();
        if (mBound) {
            mBound = false;
            unbindService(mConnection);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    public abstract void unbindServices();
}
