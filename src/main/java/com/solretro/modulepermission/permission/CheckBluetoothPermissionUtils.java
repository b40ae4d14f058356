/*
 * Requests the permissions Bluetooth scanning and connecting need, choosing the set by API level:
 * from 31 the three Bluetooth runtime permissions, below 31 fine location plus an enabled location
 * service. The permission prompt itself is delegated to CheckPermissionUtils; on older devices a
 * view-less PermissionRequestFragment is also attached, so that once location is granted the user
 * can be sent to the system location settings and the return observed. requestBluetooth chains
 * these steps: it ensures permissions first, calls itself again on success, and only then fires
 * the system enable-Bluetooth intent. One static instance is cached per activity for that path.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

public class CheckBluetoothPermissionUtils {
    private static final String TAG = "CheckBluetoothPermissionUtils";

    /**
     * Request code used with the enable-Bluetooth intent in requestBluetooth; it is public, so a
     * result carrying it comes from that prompt.
     */
    public static final int REQUEST_BLUETOOTH = 1500;

    private static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};//api 31之前

    private static final String[] BLUETOOTH_PERMISSION = {//android 12 权限
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Cached by requestBluetooth and replaced whenever the activity passed in is a different
     * object from the one it was built with.
     */
    private static CheckBluetoothPermissionUtils mPermissionUtils;

    private CheckPermissionUtils mCheckPermissionUtils;


    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Created only below API 31 and null otherwise; checkPermissions touches it only on the pre-31
     * branch.
     */
    private PermissionRequestFragment mPermissionRequestFragment;


    public CheckBluetoothPermissionUtils(AppCompatActivity activity) {
        this.mContext = activity;
        initPermissions(activity.getSupportFragmentManager(), mContext);
    }

    public CheckBluetoothPermissionUtils(Fragment fragment) {
        this.mContext = fragment.getContext();
        // When the fragment is not added, nothing is initialised and mCheckPermissionUtils stays
        // null, so checkPermissions later returns without calling the listener.
        if (fragment.isAdded()) {
            initPermissions(fragment.getChildFragmentManager(), mContext);
        } else {
            Log.e(TAG, "CheckBluetoothPermissionUtils: fragment is not added");
        }

    }

    private void initPermissions(FragmentManager mFragmentManager, Context mContext) {
        try {
            this.mFragmentManager = mFragmentManager;
            String permissionDescription;
            String[] permissionList;
            // Example: on API 33 the list is the three BLUETOOTH_* permissions and no request
            // fragment is made; on API 30 the list is ACCESS_FINE_LOCATION and the fragment is
            // attached at once.
            if (Build.VERSION.SDK_INT >= 31) {
                permissionList = BLUETOOTH_PERMISSION;
                permissionDescription = this.mContext.getString(R.string.permission_request_bluetooth);
            } else {
                permissionDescription = this.mContext.getString(R.string.permission_request_location);
                permissionList = LOCATION_PERMISSION;
                // Attaching the fragment at construction lets it register its result launcher in
                // onCreate before any request begins.
                mPermissionRequestFragment = new PermissionRequestFragment(mFragmentManager, permissionList);
            }
            mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, mContext, permissionList, permissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions(OnPermissionListener listener) {
        // Returns without calling the listener when initialisation failed or was skipped.
        if (mCheckPermissionUtils == null) return;
        if (Build.VERSION.SDK_INT >= 31) {
            mCheckPermissionUtils.requestPermission(listener);
        } else {
            // Before API 31 the caller's listener is wrapped: a location grant is only the first
            // step, and the caller is told of success only once a location provider is also on.
            mCheckPermissionUtils.requestPermission(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    if (mPermissionRequestFragment != null) {
                        // The listener is handed to the fragment so its settings-result callback
                        // can report success after the user comes back.
                        mPermissionRequestFragment.setOnPermissionListener(listener);
                        // Location granted but both GPS and network providers off: ask the user to
                        // open settings; cancelling leaves the listener uncalled.
                        if (!isLocServiceEnable(mContext)) {//检查是否开启定位
                            PermissionDialogFragment.newInstance()
                                    .setContent(mContext.getString(R.string.permission_open_location_service), true)
                                    .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                        @Override
                                        public void onSucceedListener(View view) {
                                            // Opens location settings through the fragment's
                                            // launcher, and the fragment rechecks the service when
                                            // the user returns.
                                            mPermissionRequestFragment.startLocationActivity();
                                        }

                                        @Override
                                        public void onCancelListener(View cancelButton) {

                                        }
                                    }).show(mFragmentManager);
                        } else {
                            if (listener != null)
                                listener.onPermissionsSuccess(permissions);
                        }
                    }
                }

            });
        }
    }

    /**
     * A null context gives false; below 31 both the location grant and an enabled provider are
     * required, matching what checkPermissions insists on.
     */
    public static boolean checkPermissionIsOk(Context mContext) {
        if (mContext != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                return CheckPermissionUtils.checkPermissionIsOk(mContext, BLUETOOTH_PERMISSION);
            } else {
                return CheckPermissionUtils.checkPermissionIsOk(mContext, LOCATION_PERMISSION) && isLocServiceEnable(mContext);
            }
        }
        return false;
    }

    public static boolean isLocServiceEnable(Context context) {
        if (Build.VERSION.SDK_INT >= 31) return true;//android 12之后已不需要定位服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; the service counts as off only when GPS and network are both
        // disabled.
        return gps || network;
    }

    /**
     * 蓝牙是否已开启
     */
    public static boolean hasBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which yields false here.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 请求开启蓝牙
     */
    public static void requestBluetooth(AppCompatActivity activity) {
        // Permissions already held: show the system prompt that asks the user to turn Bluetooth
        // on.
        if (checkPermissionIsOk(activity)) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, REQUEST_BLUETOOTH);
        } else {
            // Compared by reference so an instance bound to another activity's fragment manager is
            // not reused.
            if (mPermissionUtils == null || mPermissionUtils.mContext != activity) {
                mPermissionUtils = new CheckBluetoothPermissionUtils(activity);
            }
            mPermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    // After the grant, requestBluetooth runs again; this time checkPermissionIsOk
                    // passes and the enable intent is launched.
                    requestBluetooth(activity);
                }

            });
        }

    }

    /**
     * View-less fragment that owns the result launcher for the location settings screen; when the
     * user returns it rechecks the location service and either reports success with mPermissions
     * or prompts again.
     */
    public static class PermissionRequestFragment extends Fragment {
        private OnPermissionListener mOnPermissionListener;
        private String[] mPermissions;
        private Context mContext;
        private ActivityResultLauncher<Intent> mActivityResultLauncher;
        private boolean mStartLocation = false;

        /**
         * No-argument constructor so the framework can recreate the fragment.
         */
        public PermissionRequestFragment() {
        }

        public PermissionRequestFragment(FragmentManager mFragmentManager, String[] permissions) {
            // The fragment adds itself with container id 0, so no view is attached, and runs the
            // transaction at once so onCreate has registered the launcher before the constructor
            // returns.
            if (!isAdded()) {
                if (mFragmentManager != null) {
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.add(0, this).commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();//加载界面，为了一下初始化Launcher能成功
                }
            }
            this.mPermissions = permissions;
        }

        public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
            this.mOnPermissionListener = onPermissionListener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.mContext = getContext();
            // registerForActivityResult has to be called before the fragment starts, and onCreate
            // satisfies that.
            initLocationActivity();
        }

        private void initLocationActivity() {
            mActivityResultLauncher =
                    registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult o) -> {
                        // Runs whenever the settings screen closes, whatever its result code; if
                        // neither provider is on yet, the dialog is shown again and confirming
                        // reopens settings.
                        if (!isLocServiceEnable(mContext)) {//检查是否开启定位
                            PermissionDialogFragment.newInstance()
                                    .setContent(mContext.getString(R.string.permission_open_location_service), true)
                                    .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                        @Override
                                        public void onSucceedListener(View view) {
                                            startLocationActivity();
                                        }

                                        @Override
                                        public void onCancelListener(View cancelButton) {

                                        }
                                    }).show(getChildFragmentManager());
                        } else {
                            if (mOnPermissionListener != null)
                                mOnPermissionListener.onPermissionsSuccess(mPermissions);
                        }
                    });
            // Replays a launch that was asked for before the launcher existed, recorded in
            // mStartLocation.
            if (mStartLocation) {
                startLocationActivity();
            }
        }

        private void startLocationActivity() {
            // The flag is set even when the launcher is still null, so initLocationActivity can
            // replay the launch once it has registered one.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(intent);
            }
        }


    }
}
