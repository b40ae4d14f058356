/*
 * Drives the home screen for one Bluetooth thermometer: it scans for the stored device by MAC,
 * connects, configures it, and turns each temperature notification into a stored record whose
 * latest value, chart, theme color and alerts are then redrawn. Connection steps pass through
 * uiHandlerMessage as mHandler messages: bind, then scan, then connect, then a per-second timer,
 * then disconnect. Each step posts the next one, so the BLE callbacks only change flags and send
 * messages. Readings from temp and tempNow go to requestAdd, which may apply a compensation offset
 * and saves the value through ThermometerUtil; the add callback calls refresh and checks the alert
 * limits. mConnectStatus, mMode, mUnit, mRecords and mCreateTime are shared by all these paths,
 * and the views looked up in initView must exist before initData and initListener use them.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.google.gson.Gson;
import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.bean.User;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.config.BroadcastConfig;
import com.elmenex.modulebase.dialog.HintDataDialogFragment;
import com.elmenex.modulebase.utils.L;
import com.elmenex.modulebase.utils.UnitUtils;
import com.elmenex.modulebase.widget.UnitSwitchView;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.moduleThermometer.R;
import com.eldanex.modulethermometer.ThermometerBleAppBaseActivity;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.ble.TempDevice;
import com.eldanex.modulethermometer.http.OnMainDownloadListener;
import com.eldanex.modulethermometer.http.TempUploadDownloadRecord;
import com.eldanex.modulethermometer.util.DialogUtil;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;
import com.eldanex.modulethermometer.view.ThermometerRecordView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * <pre>
 *     desc   : 体温计-首页
 * </pre>
 */

public class ThermometerHomeActivity extends ThermometerBleAppBaseActivity implements View.OnClickListener, OnBleVersionListener, OnScanFilterListener, OnCallbackBle, TempDevice.onNotifyData, OnMcuParameterListener {

    private static final int REQUEST_ADD_USER = 200;
    /**
     * Request code for the settings screen; on RESULT_OK, onActivityResult rereads the unit, the
     * alert limits and the compensation flag.
     */
    public static final int REQUEST_SETTING = 101;

    /**
     * 绑定服务成功
     */
    private static final int BIND_SERVER_OK = 0x2;
    /**
     * 绑定服务失败
     */
    private static final int BIND_SERVER_ERR = 0x3;
    /**
     * 扫描蓝牙
     */
    private static final int SCAN_BLE = 0x4;
    /**
     * 连接成功
     */
    private static final int CONNECT_OK = 0x5;
    /**
     * 连接成功后延时提示
     */
    private static final int BLE_CONNECT_OK_STATUS = 0x6;
    /**
     * 断开连接
     */
    private static final int DISCONNECT_OK = 0x7;
    /**
     * 监测时长定时
     */
    private static final int CONNECT_TIME = 0x8;
    private ConstraintLayout constraint_up;
    private ImageView iv_family;
    private TextView tv_state, tv_temp, tv_temp_unit;
    private ConstraintLayout mConsClick, mConsNoRecord, mConsHasRecord;
    private DrawerLayout mDrFamily;
    private LinearLayoutCompat mLayoutFamily;
    private TextView tv_compensation;
    private ConstraintLayout cons_compensation;
    private TextView tv_baby_home_top_name, tv_monitor;
    private UnitSwitchView unit_switch_time;
    private ThermometerRecordView mRecordView;
    private TextView tv_monitored;
    private View view_compensation_padding;
    private TextView tv_monitored_text;//监护时长
    private ImageView iv_battery;
    private ImageView iv_mode, iv_record;//切换模式，事件记录
    private TextView tv_battery;

    /**
     * Created from R.raw.keep in initData, played up to three times in a row by startVoice when an
     * alert fires, and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * MAC of the stored device; scan results and connection callbacks whose MAC differs from it
     * are ignored.
     */
    private String mMac;
    private User mUser;
    private Device mDevice;
    private String mDeviceId;

    /**
     * Last temperature shown on screen, in the scale of mUnit; refreshThemeColor uses it to pick
     * the theme color.
     */
    private float mTemp;
    /**
     * Latest record value converted to Celsius, set in refresh.
     */
    private float mTempC;
    private TempDevice mTempDevice;
    /**
     * Reused list that refresh clears and refills for the current session; element 0 is the record
     * that is drawn and shown.
     */
    private ArrayList<ThermometerMyRecord> mRecords;
    /**
     * Request code for turning Bluetooth on; an OK result starts a new scan.
     */
    private final int REQUEST_ENABLE_BT = 1500;
    /**
     * Start time of the current measuring session. It is set on CONNECT_OK, or on the first
     * tempNow if still 0, and 0 means no session. It is the start time passed to requestAdd and
     * requestHomeRecords, and a manual stop resets it to 0.
     */
    private long mCreateTime = 0;
    /**
     * Counts playback completions within one startVoice call; it is reset to 0 before each start.
     */
    private int mMediaPlayCount = 0;

    private boolean mConnectStatus = false;
    /**
     * Scan duration in milliseconds for startScanBle; when it runs out without a connection,
     * onScanTimeOut changes the status text.
     */
    private int timeOut = 30 * 1000;//30s

    private int mUnit = 0;// 0：表示摄氏，1：表示华氏
    private int mTimeMin = -1;
    /**
     * Default alert limits in Celsius; initData and onActivityResult replace them with the values
     * saved in SPThermometer, and requestAdd converts them when a reading is in Fahrenheit.
     */
    private float mMinAlertTemp = 34f;
    private float mMaxAlertTemp = 39.5f;
    /**
     * Compensation is switched off at every start in initData and switched on again only through
     * the settings result.
     */
    private boolean mHasCompensation = false;
    /**
     * Celsius offset added to readings while compensation is on. The first reading after it is
     * enabled sets it, and 0 means it has not been set yet.
     */
    private float mCompensation = 0;
    /**
     * Theme color for the latest temperature, passed to dialogs and to the event record screen.
     */
    private int mColor = 0;
    private boolean mIsManuallyDisconnect = false;//true:手动断开,false:非手动断开

    private int mMode = 1;//设置模式,0:单次模式，1：连续模式
    private int mReconnectCount = 0;//断开连接,重新连接次数
    private long mLastToastStamp = 0;//上一次toast的时间戳
    private boolean mIsTestDone = false;//单次模式测量已完成
    /**
     * Decimal places of the device readings, saved in SPThermometer whenever a reading reports a
     * different count.
     */
    private int mDecimal = 2;//保留小数点位数
    /**
     * Raw Celsius reading before the compensation offset, shown in the compensation text by
     * refresh.
     */
    private float mDeviceTempC = 0;
    /**
     * Latch so an alert dialog and sound fire once per excursion; it is cleared when a reading
     * returns within limits or a new single-mode measurement is recorded.
     */
    private boolean mAlreadyAlert = false;

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        // Each case is one step of the connection lifecycle. The steps post each other:
        // BIND_SERVER_OK posts SCAN_BLE, CONNECT_OK posts BLE_CONNECT_OK_STATUS and CONNECT_TIME,
        // and CONNECT_TIME reposts itself, so the cases must stay consistent with the BLE
        // callbacks that send them.
        switch (msg.what) {

            case BIND_SERVER_OK:
                // 服务绑定成功
                mHandler.removeMessages(BIND_SERVER_OK);
                // 设置蓝牙回调及扫描过滤
                if (mBluetoothService != null) {
                    // Registers the scan filter and connection callbacks before SCAN_BLE is sent,
                    // so the first scan results already pass through onFilter and onScanning.
                    mBluetoothService.setOnCallback(this);
                    mBluetoothService.setOnScanFilterListener(this);
                }
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;
            case BIND_SERVER_ERR:
                // 服务绑定失败
                L.iw(TAG, "绑定服务失败");
                break;
            case SCAN_BLE:
                // 开始扫描蓝牙
                iv_family.setImageDrawable(getResources().getDrawable(R.drawable.thermometer_home_arrow));
                tv_state.setVisibility(View.VISIBLE);
                // Scans for timeOut ms (30 s); onScanning stops the scan early when the stored MAC
                // is found with a strong enough signal.
                startScanBle(timeOut);
                // Not yet monitoring: the button reads "start scan" and the record and mode icons
                // are hidden.
                refreshBleStatus(true, false);
                break;
            case CONNECT_OK:
                // 连接成功
                iv_family.setImageDrawable(getResources()
                        .getDrawable(R.drawable.thermometer_home_lock));
                mDrFamily.closeDrawers();
                // Marks the start of a new session; records added from now on carry this start
                // time and form the current session.
                mCreateTime = System.currentTimeMillis();
                // Cleared so that a later link loss counts as unexpected and DISCONNECT_OK offers
                // to rescan.
                mIsManuallyDisconnect = false;
                BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                if (bleDevice != null) {
                    // Subscribes this activity to the device's notify, version and MCU listeners
                    // before any request is sent, so the replies to the requests below have a
                    // receiver.
                    mTempDevice = TempDevice.getInstance(bleDevice);
                    mTempDevice.setOnNotifyData(this);
                    //监听版本回调
                    mTempDevice.setOnBleVersionListener(this);
                    //监听体温计数据
                    mTempDevice.setOnMcuParameterListener(this);
                    //获取电池电量, 返回onMcuBatteryStatus回调
                    mTempDevice.requestBattery();
                    //获取版本号
                    mTempDevice.getDeviceVersion();
                    // The unit list is asked for only when the stored device has none;
                    // onSupportUnit saves it, so later connections skip this request.
                    if (mDevice != null && TextUtils.isEmpty(mDevice.getSupportUnitList())) {
                        //获取单位集合列表
                        mTempDevice.getDeviceUnit();
                    }
                    //获取设备模式
                    mTempDevice.getMode();
                    //设置温度单位
                    mTempDevice.setUnit((byte) mUnit);

                    // Removing first keeps only one delayed status message pending; after 3 s it
                    // shows the wait-for-stable text if the link is still up.
                    mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                    mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 3 * 1000);

                    refreshBleStatus(false, true);
                    // Starts the per-second monitoring timer handled by CONNECT_TIME.
                    mHandler.sendEmptyMessage(CONNECT_TIME);

                    // Assumes continuous mode until the device answers getMode through mcuGetMode,
                    // which overwrites mMode.
                    mMode = 1;
                    refreshMode();
                } else {
                    L.i(TAG, "连接成功:BleDevice==null");
                }
                break;

            case BLE_CONNECT_OK_STATUS:
                // 连接成功后提示等待数据稳定
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                // Skips the text if the link dropped during the 3 s delay.
                if (mConnectStatus) {
                    tv_state.setText(getString(R.string.thermometer_wait_data_stable) + "    ");
                    //控件先获取焦点，后设置选中，跑马灯效果才能一直执行
                    tv_state.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_state.setFocusable(true);
                            tv_state.setFocusableInTouchMode(true);
                            tv_state.setSelected(true);
                        }
                    }, 500);
                }
                break;
            case DISCONNECT_OK:
                // 断开连接
                iv_family.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_arrow));
                mTimeMin = -1;
                // The status text depends on whether the user ended monitoring or the link was
                // lost.
                if (mIsManuallyDisconnect) {
                    tv_state.setText(R.string.thermometer_end_reconnect);
                } else {
                    tv_state.setText(R.string.thermometer_disconnect_tips_title);
                }

                refreshBleStatus(false, false);
                mConnectStatus = false;
                // After a manual stop mTempDevice is already null, so it is disconnected only
                // after a link loss.
                if (mTempDevice != null) {
                    mTempDevice.disconnect();
                }
                // Only an unexpected disconnect in continuous mode opens the rescan dialog; single
                // mode and manual stops stay quiet.
                if (!mIsManuallyDisconnect && mMode != 0) {
                    showAlertDialog(1);//断开连接,重新扫描
                }
                mTempDevice = null;

                // Tells other screens listening for REFRESH_DEVICE_DATA to reload device data.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                break;

            case CONNECT_TIME:
                //监护时长
                if (mConnectStatus) {
                    tv_monitored.setVisibility(View.VISIBLE);
                    // Monitoring time is the span between the first record's min and max dates in
                    // whole minutes, with integer division dropping the remainder: dates 765000 ms
                    // apart give 765 s, shown as "12 min".
                    if (mRecords != null && !mRecords.isEmpty()) {
                        long time1 = mRecords.get(0).getMinDate().getTime();
                        long time2 = mRecords.get(0).getMaxDate().getTime();
                        int time = (int) ((time2 - time1) / 1000) / 60;
                        tv_monitored.setText(time + " min");
                    }

                }

                // Re-arms every second whether or not a device is connected, so the label resumes
                // as soon as a link returns; removing first keeps a single pending tick.
                mHandler.removeMessages(CONNECT_TIME);
                mHandler.sendEmptyMessageDelayed(CONNECT_TIME, 1000);

                break;
            default:
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_thermometer_home;
    }

    /**
     * 监听控制
     */
    @Override
    protected void initListener() {
        // All clickable views share onClick, which branches on the view id.
        tv_state.setOnClickListener(this);
        mLayoutFamily.setOnClickListener(this);
        mConsClick.setOnClickListener(this);
        mConsNoRecord.setOnClickListener(this);
        tv_monitor.setOnClickListener(this);
        iv_mode.setOnClickListener(this);
        iv_record.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        // A device_id extra is required; if it is missing, or no database row matches it, the
        // screen closes before any view setup that depends on the device.
        mDeviceId = getIntent().getStringExtra("device_id");
        if (TextUtils.isEmpty(mDeviceId)) {
            L.e("mDeviceId == null");
            finish();
            return;
        }

        mDevice = DBHelper.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            L.e("mDevice == null");
            finish();
            return;
        }

        // Fills a missing unit with Celsius on the loaded object only; refresh rereads the row and
        // saves a default if the row still has none.
        if (mDevice.getUnit1() == null) {
            mDevice.setUnit1(mUnit);
        }
        // Restores the decimal count of the last reading so the chart formats values correctly
        // before the first new reading.
        mDecimal = SPThermometer.getInstance().getTempDecimal();
        mRecordView.setDecimal(mDecimal);
        L.i(TAG, "连接的设备id:" + mDeviceId);
        // Saves the current device id in SPThermometer so it can be read from there.
        SPThermometer.getInstance().setDeviceId(mDeviceId);

        mMinAlertTemp = SPThermometer.getInstance().getAlertLow();
        mMaxAlertTemp = SPThermometer.getInstance().getAlertHigh();

        mMac = mDevice.getMac();
        mUser = DBHelper.getInstance().getUser();
        // MediaPlayer.create returns null if the sound cannot be loaded; startVoice and onDestroy
        // check for null.
        mMediaPlayer = MediaPlayer.create(mContext, R.raw.keep);
        //启动时重置补偿设置
        SPThermometer.getInstance().setHasCompensation(false);
        mHasCompensation = false;
        // Must exist before the download callback, since refresh clears and fills it.
        mRecords = new ArrayList<>();

        //先更新
        TempUploadDownloadRecord.getInstance().downloadRecord(mDeviceId, new OnMainDownloadListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                        //发送广播，刷新主页
                        LocalBroadcastManager.getInstance(ThermometerHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });

        //标尺切换控件
        unit_switch_time.setDrawLine(true);
        unit_switch_time.setDrawRound(true);
        unit_switch_time.setColorBgSelect(mContext.getResources().getColor(R.color.thermometerColorFont3));
        unit_switch_time.setColorBgUnSelect(mContext.getResources().getColor(R.color.thermometerColorWhite));
        unit_switch_time.setColorTextSelect(mContext.getResources().getColor(R.color.thermometerColorWhite));
        unit_switch_time.setColorTextUnSelect(mContext.getResources().getColor(R.color.thermometerColorFont3));

        // Five chart spans; the switch index picks an x interval equal to the span in seconds
        // divided by four, e.g. "1h" = 3600 s / 4 = 900 and "12h" = 43200 s / 4 = 10800.
        List<Pair<Integer, String>> list = new ArrayList<>();
        Pair<Integer, String> pair1 = new Pair<>(0, "2m");
        Pair<Integer, String> pair2 = new Pair<>(1, "30m");
        Pair<Integer, String> pair3 = new Pair<>(2, "1h");
        Pair<Integer, String> pair4 = new Pair<>(3, "6h");
        Pair<Integer, String> pair5 = new Pair<>(4, "12h");
        list.add(pair1);
        list.add(pair2);
        list.add(pair3);
        list.add(pair4);
        list.add(pair5);
        unit_switch_time.setUnits(list);
        unit_switch_time.setOnSwitchListener((switchId, index) -> {
            switch (index) {
                case 0:
                    mRecordView.setXInterval(30);
                    break;
                case 1:
                    mRecordView.setXInterval(450);
                    break;
                case 2:
                    mRecordView.setXInterval(900);
                    break;
                case 3:
                    mRecordView.setXInterval(5400);
                    break;
                case 4:
                    mRecordView.setXInterval(10800);
                    break;
                default:
            }
            // Redraws the chart with the new interval.
            mRecordView.refresh();
        });
        mRecordView.setOnCallbackColor(color -> {

        });
        mRecordView.setOnClickListener(() -> {

        });

        // Starts with the "__.__" placeholder and the no-record panel until refresh finds records.
        refreshTemp(0, 0, false);
        mConsNoRecord.setVisibility(View.VISIBLE);
        // Starting theme color until a reading sets a color for its temperature.
        mColor = mContext.getResources().getColor(R.color.thermometerColorLow);

    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        tv_state = (TextView) findViewById(R.id.tv_state);
        mDrFamily = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLayoutFamily = (LinearLayoutCompat) findViewById(R.id.layout_family);
        mConsNoRecord = (ConstraintLayout) findViewById(R.id.constraint_no_record);
        mConsHasRecord = (ConstraintLayout) findViewById(R.id.constraint_has_record);
        mConsClick = (ConstraintLayout) findViewById(R.id.constraint_click);
        unit_switch_time = (UnitSwitchView) findViewById(R.id.unit_switch_time);
        mRecordView = (ThermometerRecordView) findViewById(R.id.thermometer_record_view);
        tv_monitored = (TextView) findViewById(R.id.tv_monitored);
        constraint_up = (ConstraintLayout) findViewById(R.id.constraint_up);
        cons_compensation = (ConstraintLayout) findViewById(R.id.cons_compensation);
        tv_compensation = (TextView) findViewById(R.id.tv_compensation);
        view_compensation_padding = findViewById(R.id.view_compensation_padding);
        iv_family = (ImageView) findViewById(R.id.iv_family);
        tv_monitored_text = (TextView) findViewById(R.id.tv_monitored_text);
        // Hidden until onServicesDiscovered shows it.
        tv_monitored_text.setVisibility(View.INVISIBLE);
        // Caps the compensation text at the screen width minus 50 dp, e.g. 1080 px − 150 px = 930
        // px at density 3.0.
        tv_compensation.setMaxWidth(getScreenWidth(mContext) - dp2px(mContext, 50));
        // Locked closed so a swipe cannot open the drawer; onLayoutFamilyClick still opens it in
        // code.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_temp_unit = (TextView) findViewById(R.id.tv_temp_unit);
        tv_monitor = (TextView) findViewById(R.id.tv_monitor);
        tv_baby_home_top_name = (TextView) findViewById(R.id.tv_baby_home_top_name);
        iv_mode = (ImageView) findViewById(R.id.iv_mode);
        iv_record = (ImageView) findViewById(R.id.iv_record);

        // Theme from the starting mTemp of 0 in Celsius.
        refreshThemeColor(mTemp, mUnit);
    }


    /**
     * 点击事件
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the status text rescans only while disconnected; clearing queued SCAN_BLE
        // messages stops two scans from starting.
        if (id == R.id.tv_state) {
            if (!mConnectStatus) {
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        } else if (id == R.id.layout_family) {
            // The user cannot be changed while connected; the toast appears at most once every 5
            // s, so repeated taps within that window do nothing.
            if (mConnectStatus) {
                if (mLastToastStamp + 5 * 1000 < System.currentTimeMillis()) {
                    mLastToastStamp = System.currentTimeMillis();
                    String msg = getString(R.string.thermometer_cant_change_user);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                onLayoutFamilyClick();
            }
        } else if (id == R.id.constraint_click || id == R.id.constraint_no_record) {

            // With records, opens the history; curCreateTime is added only during a live session
            // so the record screen gets the current session start.
            if (mRecords != null && !mRecords.isEmpty()) {
                Intent intent = new Intent(mContext, ThermometerRecordActivity.class);
                if (mCreateTime != 0 && mConnectStatus) {
                    intent.putExtra("curCreateTime", mCreateTime);
                }
                startActivity(intent);
            } else {
                // Without records, reloads them and opens the history only if some were found and
                // no device is connected.
                ThermometerUtil.requestRecords(mRecords);
                if (mRecords != null && !mRecords.isEmpty() && !mConnectStatus) {
                    Intent intent = new Intent(mContext, ThermometerRecordActivity.class);
                    if (mCreateTime != 0 && mConnectStatus) {
                        intent.putExtra("curCreateTime", mCreateTime);
                    }
                    startActivity(intent);
                }
            }

        } else if (id == R.id.tv_monitor) {
            // One button starts and stops: with no device it scans, otherwise it asks for
            // confirmation before disconnecting.
            if (mTempDevice == null) {
                mHandler.sendEmptyMessage(SCAN_BLE);
            } else {
                showAlertDialog(2); // 提示断开
            }
        } else if (id == R.id.iv_mode) {
            //改变模式
            if (mTempDevice != null) {
                // Toggles between 0 (single) and 1 (continuous). Continuous needs the confirm
                // dialog first, while single applies at once; mcuSetMode saves the mode when the
                // device reports success.
                int mode = mMode == 0 ? 1 : 0;//0:单次，1：连续
                if (mode == 1) {
                    DialogUtil.showTempMeasureDialog(this, mColor, new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            mTempDevice.setMode(mode);
                            mMode = mode;
                            refreshMode();
                        }
                    });
                } else {
                    mTempDevice.setMode(mode);
                    mMode = mode;
                    refreshMode();
                }

            }
        } else if (id == R.id.iv_record) {
            //事件记录
            Intent intent = new Intent(mContext, ThermometerEventRecordActivity.class);
            // Passes the theme color so the event record screen can match it.
            intent.putExtra("color", mColor);
            startActivity(intent);
        }

    }

    /**
     * 点击TOOLBAR跳转至设置界面
     */
    @Override
    protected void onClickRight() {
        // The result comes back to onActivityResult under REQUEST_SETTING.
        Intent intent = new Intent(mContext, ThermometerSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * 打开或关闭家庭成员抽屉
     */
    private void onLayoutFamilyClick() {
        // Toggles the family drawer, the only way it opens since swiping is locked.
        if (mDrFamily.isDrawerOpen(Gravity.START)) {
            mDrFamily.closeDrawer(Gravity.START);
        } else {
            mDrFamily.openDrawer(Gravity.START);
        }
    }

    /**
     * 弹出提示框
     */
    private void showAlertDialog(int type) {
        // Builds the text for one dialog type and registers its button handler with
        // ThermometerDialog.setOnAlertListener before showing it, so each call replaces the
        // previous handler. In every handler the which values 0 and 2 share a branch, and an
        // unknown type returns before anything is shown.
        String title, content, buttonLeft, buttonRight;
        switch (type) {

            case 1://蓝牙信号丢失,重新扫描
                title = getString(R.string.thermometer_failed_to_find_thermometer_title);
                content = getString(R.string.thermometer_failed_to_find_thermometer_tips);
                buttonLeft = getString(R.string.thermometer_re_scan_bt);
                buttonRight = getString(R.string.thermometer_known);

                // Lost device: the rescan choice sends SCAN_BLE, the other button only closes.
                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("重新扫描或不选择");
                            mHandler.sendEmptyMessage(SCAN_BLE);
                            dialog.dismiss();
                            break;
                        case 1:
                            L.i("知道了");
                            dialog.dismiss();

                            break;
                        default:
                    }
                });
                break;

            case 2://结束
                title = getString(R.string.thermometer_disconnect_bt);
                content = getString(R.string.thermometer_disconnect_tips);
                buttonLeft = getString(R.string.thermometer_cancel_bt);
                buttonRight = getString(R.string.thermometer_stop_bt);

                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("取消或不选择");
                            dialog.dismiss();

                            break;
                        case 1:
                            L.i("结束监控");
                            dialog.dismiss();
                            // Ends monitoring: disconnects, clears the session start, and sets the
                            // manual flag so DISCONNECT_OK shows the end text instead of the
                            // rescan dialog.
                            if (mTempDevice != null) {
                                mTempDevice.disconnect();
                                mTempDevice = null;
                                mCreateTime = 0;
                                mIsManuallyDisconnect = true;

                            }
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

                            break;
                        default:
                    }
                });
                break;
            case 3://低温报警

                title = getString(R.string.thermometer_low_temperature_alert_title);
                String txtLow = getString(R.string.thermometer_low_temperature_alert_txt);
                buttonLeft = getString(R.string.thermometer_got_bt);
                buttonRight = null;

                // The template's two "**" markers are filled in order: first the nickname, quoted
                // so "$" or "\" in a name are taken as literal text, then the low limit to one
                // decimal, converted to Fahrenheit when mUnit is 1, plus the unit string.
                txtLow = txtLow.replaceFirst("\\*\\*", Matcher.quoteReplacement(getNickname()));
                if (mUnit == 0) {
                    txtLow = txtLow.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(mMinAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    txtLow = txtLow.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(mMinAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));

                }

                content = txtLow;

                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("知道了");
                            dialog.dismiss();

                            break;
                        default:
                    }
                });

                break;

            case 4://高温报警

                title = getString(R.string.thermometer_heigh_temperature_alert_title);
                String txtHigh = getString(R.string.thermometer_heigh_temperature_alert_txt);
                buttonLeft = getString(R.string.thermometer_got_bt);
                buttonRight = null;

                // Same two-marker fill as the low alert, using the high limit.
                txtHigh = txtHigh.replaceFirst("\\*\\*", Matcher.quoteReplacement(getNickname()));
                if (mUnit == 0) {
                    txtHigh = txtHigh.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(mMaxAlertTemp, 1) + ThermometerUtil.getUnitString(mUnit));
                } else {
                    txtHigh = txtHigh.replaceFirst("\\*\\*", ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(mMaxAlertTemp), 1) + ThermometerUtil.getUnitString(mUnit));
                }

                content = txtHigh;

                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("知道了");
                            dialog.dismiss();

                            break;
                        default:
                    }
                });


                break;
            case 5://断开连接,重新连接
                // Same buttons and handling as type 1, with the lost-signal texts.
                title = getString(R.string.thermometer_disconnect_tips_title);
                content = getString(R.string.thermometer_lost_singnal_disconnect_tips);
                buttonLeft = getString(R.string.thermometer_re_scan_bt);
                buttonRight = getString(R.string.thermometer_got_bt);

                ThermometerDialog.setOnAlertListener((dialog, which) -> {
                    switch (which) {
                        case 0:
                        case 2:
                            L.i("重新扫描或不选择");
                            mHandler.sendEmptyMessage(SCAN_BLE);
                            dialog.dismiss();
                            break;
                        case 1:
                            L.i("Tag2", "知道了");
                            dialog.dismiss();
                            break;
                        default:
                    }
                });


                break;
            default:
                // Unknown types return without showing a dialog.
                return;
        }

        if (mContext != null) {
            // Every shown dialog is tinted with the current theme color.
            ThermometerDialog.showAlertDialog(mContext, title, content, buttonLeft, buttonRight, mColor);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, including leaving settings without confirming.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                //蓝牙打开
                L.iw(TAG, "蓝牙打开成功");
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;
            case REQUEST_SETTING:
                //选择测温单位或体温报警后,返回
                if (data != null) {
                    // A missing unit extra falls back to 0 (Celsius).
                    mUnit = data.getIntExtra("unit", 0);
                    L.i(TAG, "设置界面返回:" + mUnit);
                }
                // Rereads the limits before refresh, so the chart draws the new alert lines.
                mMinAlertTemp = SPThermometer.getInstance().getAlertLow();
                mMaxAlertTemp = SPThermometer.getInstance().getAlertHigh();
                refresh();

                mHasCompensation = SPThermometer.getInstance().getHasCompensation();
                // Compensation on shows the banner and its padding view; off hides only the
                // banner.
                if (mHasCompensation) {
                    cons_compensation.setVisibility(View.VISIBLE);
                    view_compensation_padding.setVisibility(View.VISIBLE);
                    String format = getString(R.string.thermometer_compensation_is_open);
                    tv_compensation.setText(format);
                } else {
                    cons_compensation.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * 服务绑定成功
     */
    @Override
    public void onServiceSuccess() {
        // 绑定服务成功
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    /**
     * 服务绑定失败
     */
    @Override
    public void onServiceErr() {
        // 绑定服务失败
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    /**
     * 开始扫描
     */
    @Override
    public void onStartScan() {
        // 开始扫描蓝牙
        tv_state.setText(R.string.thermometer_getting_data_tips);
        L.iw(TAG, "体温计：开始扫描：" + mMac);
    }

    /**
     * 扫描到设备
     *
     * @param bleValueBean
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Connects only to the stored MAC with RSSI above −90 dBm: −85 stops the scan and
        // connects, while −95 is ignored and scanning goes on.
        if (!TextUtils.isEmpty(mMac) && mMac.equals(bleValueBean.getMac())) {
            if (bleValueBean.getRssi() > -90) {
                L.iw(TAG, "体温计：扫描到设备：" + bleValueBean.getMac() + "；信号强度：" + bleValueBean.getRssi() + "；c,v,pid：" + bleValueBean.getCid() + "；" + bleValueBean.getVid() + "；" + bleValueBean.getPid());
                if (mBluetoothService != null) {
                    mBluetoothService.stopScan();
                    mBluetoothService.connectDevice(bleValueBean);
                }
            }
        }
    }

    /**
     * 搜索超时
     */
    @Override
    public void onScanTimeOut() {
        L.iw(TAG, "体温计：搜索超时");
        // Keeps the status text if a connection was made during the scan.
        if (!mConnectStatus) {
            tv_state.setText(R.string.thermometer_disconnect_tips_title);
        }
    }

    /**
     * 连接中
     *
     * @param mac
     */
    @Override
    public void onConnecting(String mac) {
        // 连接中
        tv_state.setText(R.string.thermometer_getting_data_tips);
        // Stops scanning while connecting so the scan does not run alongside the connection
        // attempt.
        mBluetoothService.stopScan();
        L.iw(TAG, "体温计：连接中：" + mac);
    }

    /**
     * 断开连接
     *
     * @param mac
     * @param code
     */
    @Override
    public void onDisConnected(String mac, int code) {
        // Callbacks for other MACs are ignored; a null mMac accepts any.
        if (mMac != null && !mMac.equals(mac)) {
            return;
        }
        L.iw(TAG, "体温计：连接断开：" + mac + "；" + code);
        // Reset so the next connection in single mode records a new measurement.
        mIsTestDone = false;
        // Code 133 is retried by rescanning up to three times: counts 0, 1 and 2 rescan, and a
        // fourth 133 resets the count and is handled as a normal disconnect. Any other code resets
        // the count right away.
        if (code == 133) {
            //失去重连机制
            if (mReconnectCount < 3) {
                mReconnectCount++;
                mHandler.sendEmptyMessage(SCAN_BLE);
            } else {
                //超过三次普通断开连接逻辑
                mReconnectCount = 0;
                mHandler.sendEmptyMessage(DISCONNECT_OK);
            }
        } else {
            mReconnectCount = 0;
            // 断开连接
            mHandler.sendEmptyMessage(DISCONNECT_OK);
        }
    }

    /**
     * 发现服务
     *
     * @param mac
     */
    @Override
    public void onServicesDiscovered(String mac) {
        if (mMac != null && !mMac.equals(mac)) {
            return;
        }
        // The link counts as connected only once services are found; mConnectStatus is set before
        // CONNECT_OK is posted so the handler's checks see true.
        tv_state.setText(R.string.thermometer_connected_tips);
        tv_monitored_text.setVisibility(View.VISIBLE);
        mConnectStatus = true;
        // 连接并发现服务成功
        mHandler.sendEmptyMessage(CONNECT_OK);
        L.iw(TAG, "体温计：连接成功,发现服务：" + mac);
    }

    /**
     * 蓝牙打开
     */
    @Override
    public void bleOpen() {
        // 蓝牙打开
        // 蓝牙板已打开
        if (!mConnectStatus) {
            // Bluetooth turned on: rescans unless already connected, dropping any queued scan
            // first.
            mHandler.removeMessages(SCAN_BLE);
            mHandler.sendEmptyMessage(SCAN_BLE);
        }

    }

    /**
     * 蓝牙关闭
     */
    @Override
    public void bleClose() {
        // Marks the link as down and offers a dialog whose confirm button asks
        // CheckBluetoothPermissionUtils to enable Bluetooth.
        mConnectStatus = false;
        tv_state.setText(mContext.getResources().getString(com.elmenex.modulebase.R.string.bluetooth_off_tips));
        L.iw(TAG, "体温计：蓝牙未开启");
        String txt = getString(com.elmenex.modulebase.R.string.bluetooth_off_tips_txt);
        HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setContent(txt, true)
                .setCancel(getString(com.elmenex.modulebase.R.string.cancel_bt), 0)
                .setOk(getString(com.elmenex.modulebase.R.string.turn_on_bt_txt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        CheckBluetoothPermissionUtils.requestBluetooth(ThermometerHomeActivity.this);
                    }

                })
                .setBottom(true)
                .show(getSupportFragmentManager());
    }


    //--以上为体温计实现------------------------------------------------------------------------------------


    @Override
    public void unbindServices() {

    }

    @Override
    public void temp(int temp, int decimal, byte unit) {
        // A changed decimal count is saved and passed to the chart before the value is formatted.
        if (decimal != mDecimal) {
            SPThermometer.getInstance().setTempDecimal(decimal);
            mDecimal = decimal;
            mRecordView.setDecimal(mDecimal);
        }
        // Turns the raw integer and decimal count into a string, which is parsed to the float
        // temperature.
        String temp_str = BleDensityUtil.getInstance().holdDecimals(temp, decimal);
        // The device's unit wins over the app's and is saved to the device row.
        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }

        // Single mode records only the first reading after a reset: it sets the done flag, clears
        // the alert latch and returns. Later readings are dropped by the check below until
        // refreshMode or a disconnect clears the flag.
        if (mMode == 0) {
            //单次
            if (!mIsTestDone) {
                tv_state.setText(getString(R.string.thermometer_measure_done));
                mIsTestDone = true;
                mAlreadyAlert = false;
                requestAdd(mCreateTime, System.currentTimeMillis(), temp, Float.parseFloat(temp_str), unit, decimal, true);
                tv_state.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            Log.e(TAG, "连续提示体温监测中");
            //连续
            tv_state.setText(getString(R.string.thermometer_keep_standard) + "      ");
            tv_state.setVisibility(View.VISIBLE);
        }

        if (mMode == 0 && mIsTestDone) {
            return;
        }
        mTemp = Float.parseFloat(temp_str);
        // Continuous readings are stored with isAddRecord true, so compensation applies.
        requestAdd(mCreateTime, System.currentTimeMillis(), temp, Float.parseFloat(temp_str), unit, decimal, true);

    }

    @Override
    public void tempNow(int temp, int decimal, byte unit) {
        //监控中
        if (mMode == 0 && mIsTestDone) {
            return;
        }

        // Opens a session if this reading arrives before CONNECT_OK set one.
        if (mCreateTime == 0) {
            mCreateTime = System.currentTimeMillis();
        }
        float f;
        // Converts to Celsius for the range check: 43.10 shows "High", 31.90 shows "Low", and both
        // return without storing; 36.50 passes.
        if (unit == 0) {
            f = Float.parseFloat(BleDensityUtil.getInstance().holdDecimals(temp, decimal));
        } else {
            f = ThermometerUtil.getCByF(Float.parseFloat(BleDensityUtil.getInstance().holdDecimals(temp, decimal)));
        }

        if (f > 42.99f) {
            showError(0);
            return;
        } else if (f < 32f) {
            showError(1);
            return;
        } else {
            tv_temp_unit.setVisibility(View.VISIBLE);
        }

        if (decimal != mDecimal) {
            SPThermometer.getInstance().setTempDecimal(decimal);
            mDecimal = decimal;
            mRecordView.setDecimal(mDecimal);
        }
        String temp_str = BleDensityUtil.getInstance().holdDecimals(temp, decimal);
        if (mUnit != unit) {
            mUnit = unit;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }

        mTemp = Float.parseFloat(temp_str);
        // Stored with isAddRecord false, so requestAdd skips the compensation offset and the low
        // alert fires only when a single-mode test is done.
        requestAdd(mCreateTime, System.currentTimeMillis(), temp, mTemp, unit, decimal, false);
    }

    @Override
    public void getErr(byte err) {
        // Device error codes 0, 1 and 2 show High, Low and Error on the temperature text; other
        // codes are ignored.
        switch (err) {
            case 0://温度过高
                showError(0);
                break;
            case 1://温度过低
                showError(1);
                break;
            case 2://探头错误
                showError(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void getUnit(byte unit) {
    }

    @Override
    public void mcuGetMode(int mode) {
        L.i("mcuGetMode：" + mode);
        // The device's mode replaces the local one and is saved; refreshMode then clears the
        // single-mode done flag.
        mMode = mode;
        SPThermometer.getInstance().setTempMeasureMode(mMode);
        refreshMode();
    }

    @Override
    public void mcuSetMode(int result) {
        // Saves the mode only when the device returns 0; mMode was already changed in onClick.
        if (result == 0) {
            SPThermometer.getInstance().setTempMeasureMode(mMode);
        }
    }

    @Override
    public void mcuGetTemp(int temp, int decimal, int unit) {

    }

    @Override
    public void mcuSetTemp(int unit) {

    }

    @Override
    public void mcuHistory(int total, int current, List<TempDevice.HistoryBean> list) {

    }

    @Override
    public void mcuSetUnixStamp(int unixStamp) {

    }

    @Override
    public void onBmVersion(String version) {
        //体温计版本号
        L.i("设备版本号:" + version);
        // Saves the firmware version to the device row.
        if (mDevice != null) {
            mDevice.setVersionFw(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        if (mDevice != null) {
            // Stored as JSON; a non-empty value stops CONNECT_OK from asking for the unit list
            // again.
            mDevice.setSupportUnitList(new Gson().toJson(list));
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }


    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Only scan results with cid 3 reach onScanning.
        return 3 == bleValueBean.getCid();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_thermometer_toolbar_menu, menu);
        // Gives the right-hand toolbar item the settings icon.
        MenuItem item1 = menu.findItem(R.id.img_public_right);
        if (item1 != null) {
            item1.setIcon(R.drawable.activity_thermometer_setting);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches the callback, stops any running scan and disconnects the stored MAC before
        // releasing the player and calling super.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            if (mBluetoothService.isScanStatus()) {
                mBluetoothService.stopScan();
            }
            mBluetoothService.disconnect(mMac);
            mBluetoothService = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * 刷新数据
     */
    private void refresh() {
        // Rereads the device row; its unit becomes mUnit, and a missing unit is saved as Celsius.
        mDevice = DBHelper.getInstance().getDevice(mDeviceId);
        if (mDevice != null) {
            if (mDevice.getUnit1() == null) {
                mUnit = 0;
                mDevice.setUnit1(mUnit);
                DBHelper.getInstance().updateDevice(mDevice);
            } else {
                mUnit = mDevice.getUnit1();
            }
        }

        mRecords.clear();
        // Rebuilds the list for the session starting at mCreateTime; the first record drives the
        // chart and the shown value.
        ThermometerUtil.requestHomeRecords(mRecords, mCreateTime);

        if (!mRecords.isEmpty()) {
            ThermometerMyRecord myRecord = mRecords.get(0);
            mRecordView.setRecord(myRecord);
            mRecordView.setDecimal(myRecord.getDecimal());
            mRecordView.setUnit(myRecord.getUnit());
            mRecordView.setAlertLow(mMinAlertTemp);
            mRecordView.setAlertHigh(mMaxAlertTemp);
            mRecordView.refresh();
            // The latest value is taken by indexing temps with the size of the times list, so both
            // lists must stay the same length.
            float temp = myRecord.getTemps().get(myRecord.getTimes().size() - 1);
            int unit = myRecord.getUnits().get(myRecord.getUnits().size() - 1);

            float tempC;
            if (unit == 0) {
                tempC = temp;
            } else {
                tempC = ThermometerUtil.getCByF(temp);
            }
            mTempC = tempC;
            // With compensation, the banner shows the raw reading while the large number shows the
            // saved target. Target 37.0 and raw 36.2 give an offset of 0.8 in requestAdd, so the
            // banner reads 36.2 and the main value 37.0.
            if (mHasCompensation) {
                if (mDeviceTempC != 0) {
                    tempC = mDeviceTempC;
                }
                String temp_str = "";
                if (unit == 0) {
                    temp_str = ThermometerUtil.getPreFloat(tempC, 1) + ThermometerUtil.getUnitString(mUnit);
                } else {
                    temp_str = ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(tempC), 1) + ThermometerUtil.getUnitString(mUnit);
                }
                String format = String.format(getString(R.string.thermometer_compensation_open), temp_str);
                tv_compensation.setText(format);

                float compensation = SPThermometer.getInstance().getCompensation();
                // The target is saved in Celsius and converted when the record is in Fahrenheit.
                if (unit == 1) {
                    compensation = ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(compensation), 1);
                }
                refreshTemp(compensation, unit, true);


                // The color and mUnit follow the displayed value and the record's unit.
                mColor = ThermometerUtil.getColorByTemp(mContext, compensation, myRecord.getUnit());
                mTemp = compensation;
                mUnit = myRecord.getUnit();

            } else {
                refreshTemp(temp, unit, true);

                mColor = ThermometerUtil.getColorByTemp(mContext, temp, myRecord.getUnit());
                mTemp = temp;
                mUnit = myRecord.getUnit();
            }

            // The chart toggle takes the new color, and the no-record panel is hidden.
            unit_switch_time.setColorBgSelect(mColor);
            mConsNoRecord.setVisibility(View.INVISIBLE);

            refreshThemeColor(mTemp, mUnit);
        } else {
            // No records: placeholder text and the no-record panel.
            refreshTemp(0, 0, false);
            mConsNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Width in pixels of the default display, used to cap the compensation text.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Converts dp to pixels using the display density, truncating: 50 dp at density 3.0 gives 150
     * px.
     */
    private int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }


    /**
     * 根据当前温度，切换不同主题颜色
     *
     * @param temp 当前温度
     */
    private void refreshThemeColor(float temp, int unit) {
        // Paints the toolbar, drawer, monitor text, chart toggle and status bar with the color
        // that ThermometerUtil picks for the temperature and unit.
        tv_baby_home_top_name.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        int color = ThermometerUtil.getColorByTemp(mContext, temp, unit);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(color);
        }
        mDrFamily.setBackgroundColor(color);

        tv_monitor.setTextColor(color);

        unit_switch_time.setColorBgSelect(color);
        changeBar(color);
        setWhiteStateBar(getWindow());
    }

    /**
     * 刷新蓝牙状态
     *
     * @param isScanStatus     扫描状态
     * @param isOpenScanStatus 正在监测中
     */
    private void refreshBleStatus(boolean isScanStatus, boolean isOpenScanStatus) {

        // Monitoring shows the stop label, otherwise the start label; the record icon is hidden in
        // both states, and the mode icon is hidden only when not monitoring.
        if (isOpenScanStatus) {
            tv_monitor.setText(mContext.getString(R.string.thermometer_disconnect_bt));
            iv_record.setVisibility(View.GONE);
        } else {
            tv_monitor.setText(mContext.getString(R.string.thermometer_start_scan_bt));
            iv_record.setVisibility(View.GONE);
            iv_mode.setVisibility(View.GONE);
        }


    }

    /**
     * 刷新当前温度
     *
     * @param temp          当前温度
     * @param unit          温度单位
     * @param isUpdateColor
     */
    private void refreshTemp(float temp, int unit, boolean isUpdateColor) {
        // True formats the value with mDecimal and the unit string of the given unit; false shows
        // "__.__" and leaves the unit text as it was.
        if (isUpdateColor) {
            if (mUnit == 0) {
                tv_temp.setText(UnitUtils.getHoldDecimal(mDecimal, temp));
                tv_temp_unit.setText(ThermometerUtil.getUnitString(unit));
            } else {
                tv_temp.setText(UnitUtils.getHoldDecimal(mDecimal, temp));
                tv_temp_unit.setText(ThermometerUtil.getUnitString(unit));
            }
        } else {
            tv_temp.setText("__.__");
        }
    }

    /**
     * 修改标题栏颜色
     */
    public void changeBar(int color) {
        Window window = getWindow();//获取窗口对象
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);//设置状态栏颜色
    }

    /**
     * 设置状态栏系统界面显示标志
     */
    public static void setWhiteStateBar(Window window) {
        // On API 23 and above, sets only LAYOUT_STABLE, replacing any other system UI flags set
        // before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * 体温计电池电量
     *
     * @param status       状态，0:表示未充电，1：表示充电中
     * @param level_status 电量：0-100：
     */
    @Override
    public void onMcuBatteryStatus(int status, int level_status) {
        // Not charging picks an icon band by upper bound: 20, 40, 60, 80, or 100 above that, so 55
        // uses the 60 icon; charging shows the charging icon, and any other status hides both
        // views.
        if (status == 0) {
            iv_battery.setVisibility(View.VISIBLE);
            tv_battery.setVisibility(View.VISIBLE);
            tv_battery.setText(level_status + "%");
            if (level_status <= 20) {
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_20));

            } else if (level_status <= 40) {
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_40));

            } else if (level_status <= 60) {
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_60));

            } else if (level_status <= 80) {
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_80));

            } else {
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_100));
            }
        } else if (status == 1) {
            iv_battery.setVisibility(View.VISIBLE);
            tv_battery.setVisibility(View.VISIBLE);
            tv_battery.setText(level_status + "%");
            iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thermometer_home_battery_charging));
        } else {
            iv_battery.setVisibility(View.GONE);
            tv_battery.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新切换状态
     */
    private void refreshMode() {
        // Clears the single-mode done flag so the next reading is recorded, and applies the same
        // icon, visibility and status text whichever mode is set.
        iv_mode.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ailink_thermometer_continued_on));
        tv_monitor.setVisibility(View.INVISIBLE);
        unit_switch_time.setVisibility(View.VISIBLE);
        mIsTestDone = false;
        tv_state.setText(R.string.thermometer_wait_data_stable);
    }

    private void startVoice() {
        // Starts only if not already playing. The completion listener restarts playback while
        // fewer than three completions have been counted, so the sound plays three times in all.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayCount = 0;
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mMediaPlayCount++;
                    if (mMediaPlayCount < 3) {
                        mMediaPlayer.start();
                    }
                }
            });
            mMediaPlayer.start();
        }
    }

    /**
     * With compensation on and isAddRecord true, the first reading sets the offset to the saved
     * target minus the reading in Celsius. Target 37.0 and a first reading of 36.2 give 0.8, and a
     * later 36.5 is stored as 37.3. Fahrenheit readings are converted to Celsius and back, and a
     * reading equal to the target leaves the offset at 0, so it is worked out again next time.
     */
    public void requestAdd(long startTime, long endTime, int temp, float temperature, int unit, int temperatureDecimal, boolean isAddRecord) {
        float temperature_inserted = temperature;

        //如果处于补偿模式,转化为温度补偿
        if (isAddRecord && mHasCompensation) {
            float tempC;
            if (unit == 1) {
                tempC = ThermometerUtil.getCByF(temperature);
            } else {
                tempC = temperature;
            }
            //设置补偿值
            if (mCompensation == 0) {
                mCompensation = SPThermometer.getInstance().getCompensation() - tempC;
            }

            //应用补偿值
            if (mCompensation != 0) {
                mDeviceTempC = tempC;
                tempC += mCompensation;
                if (unit == 0) {
                    temperature_inserted = tempC;
                } else {
                    temperature_inserted = ThermometerUtil.getFByC(tempC);
                }
            }
        }

        //每次更新请求
        float finalTemperature_inserted = temperature_inserted;
        // Registered before ThermometerUtil.requestAdd so the add callback reloads the screen and
        // checks the limits. The limits are converted into the reading's unit: low requires
        // isAddRecord or a finished single test, high requires only the latch to be clear, and an
        // in-range value clears the latch.
        ThermometerUtil.setOnAddListener(new ThermometerUtil.OnAddListener() {
            @Override
            public void onAddSuccess() {
                refresh();

                float low, high;
                if (unit == 0) {
                    low = mMinAlertTemp;
                    high = mMaxAlertTemp;
                } else {
                    low = ThermometerUtil.getFByC(mMinAlertTemp);
                    high = ThermometerUtil.getFByC(mMaxAlertTemp);
                }

                if (low > finalTemperature_inserted) {
                    if ((isAddRecord && !mAlreadyAlert) || (mIsTestDone && !mAlreadyAlert)) {
                        mAlreadyAlert = true;
                        showAlertDialog(3);
                        startVoice();
                    }
                } else if (high < finalTemperature_inserted) {
                    if (!mAlreadyAlert) {
                        mAlreadyAlert = true;
                        showAlertDialog(4);
                        startVoice();
                    }
                } else {
                    //复原
                    mAlreadyAlert = false;
                }

            }
        });
        // Stores the value, with any offset applied, using the session start and the current time.
        ThermometerUtil.requestAdd(startTime, endTime, temp, finalTemperature_inserted, unit, temperatureDecimal);
    }

    /**
     * High and Low replace the value text, hide the unit and recolor the theme with a fixed
     * positive or negative value; Error changes only the text and the unit view.
     */
    private void showError(int type) {
        switch (type) {
            case 0:
                tv_temp.setText("High");
                tv_temp_unit.setVisibility(View.GONE);
                refreshThemeColor(65535f, mUnit);
                break;
            case 1:
                tv_temp.setText("Low");
                tv_temp_unit.setVisibility(View.GONE);
                refreshThemeColor(-65535f, mUnit);
                break;
            case 2:
                tv_temp.setText("Error");
                tv_temp_unit.setVisibility(View.GONE);
                break;
            default:
                tv_temp_unit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 报警提示的名字: 用户昵称, 没有用户资料时用设备名
     */
    private String getNickname() {
        // Falls back to the device name and then to an empty string, so the replaceFirst calls
        // never get null; mDevice must be set.
        String name = mUser != null ? mUser.getNickname() : null;
        if (name == null) {
            name = mDevice.getDeviceName();
        }
        return name == null ? "" : name;
    }

    @Override
    protected void myFinish() {
        // Saves and uploads the pending records before the base finish runs.
        ThermometerUtil.saveAndUploadRecord();
        super.myFinish();
    }
}
