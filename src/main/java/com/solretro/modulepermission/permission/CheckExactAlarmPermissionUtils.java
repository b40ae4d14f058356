/*
 * Obtains the exact alarm scheduling permission, which from API 31 is granted on a system settings
 * page rather than in a runtime dialog. The outer class only owns a view-less
 * PermissionRequestFragment: checkPermission first attaches it to the given fragment manager, then
 * asks it to request. The fragment registers a result launcher in onCreate and shows an
 * explanation dialog whose confirm button opens the exact alarm settings for this package. On
 * return it checks again, reporting success or prompting once more, with cancel reporting failure.
 * Below API 31 the permission counts as always held.
 */
package com.solretro.modulepermission.permission;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

public class CheckExactAlarmPermissionUtils {
    /**
     * Created up front with the no-argument constructor; the constructors call setData to supply
     * the manager and text before it is attached.
     */
    private PermissionRequestFragment mPermissionRequestFragment = new PermissionRequestFragment();


    public CheckExactAlarmPermissionUtils(FragmentManager mFragmentManager, Context mContext) {
        // Uses the built-in explanation string and a single-space title.
        this(mFragmentManager, mContext.getString(R.string.permission_request_exact_alarm), " ");
    }

    public CheckExactAlarmPermissionUtils(FragmentManager mFragmentManager, String permissionDescription, String permissionTitle) {
        mPermissionRequestFragment.setData(mFragmentManager, permissionDescription, permissionTitle);
    }


    public void checkPermission(OnPermissionListener listener) {
        if (mPermissionRequestFragment != null) {
            // Order matters: attaching runs onCreate, which sets mContext and registers the
            // launcher, and requestPermission returns early while mContext is null.
            mPermissionRequestFragment.initPermissions();
            mPermissionRequestFragment.requestPermission(listener);
        }
    }

    public static class PermissionRequestFragment extends Fragment {

        private String mPermissionDescription = "";//权限说明
        private String mPermissionTitle = " ";//权限标题

        private Context mContext;
        private FragmentManager mFragmentManager;

        private OnPermissionListener mOnPermissionListener;


        /**
         * Runs when the settings page closes, whatever its result code: granted gives success;
         * still denied shows the explanation again, with cancel reporting failure and confirm
         * reopening settings.
         */
        private ActivityResultCallback<ActivityResult> mActivityResultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (hasAlarmPermission(mContext)) {
                    onPermissionsOk();
                } else {
                    PermissionDialogFragment.newInstance().setContent(mPermissionDescription, true)
                            .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                @Override
                                public void onCancelListener(View cancelButton) {
                                    onPermissionsError();
                                }

                                @Override
                                public void onSucceedListener(View view) {
                                    startOpenPermissionActivity(mContext);
                                }
                            }).show(mFragmentManager);
                }
            }

        };


        private ActivityResultLauncher<Intent> mActivityResultLauncher;

        public void setData(FragmentManager mFragmentManager, String mPermissionDescription, String mPermissionTitle) {
            this.mFragmentManager = mFragmentManager;
            this.mPermissionDescription = mPermissionDescription;
            this.mPermissionTitle = mPermissionTitle;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.mContext = getContext();
            // The launcher is registered only when the permission is missing, since no settings
            // page is needed once it is held.
            if (!hasAlarmPermission(mContext)) {
                initPermission(this);
            }
            // Replays a request made before the fragment was created: requestPermission stored the
            // listener but returned on a null mContext.
            if (mOnPermissionListener != null) {
                requestPermission(mOnPermissionListener);
            }
        }


        public void initPermissions() {
            try {
                // An already-added fragment or a destroyed manager is skipped, so attaching twice
                // does nothing.
                if (!isAdded()) {
                    if (!mFragmentManager.isDestroyed()) {
                        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                        // Container id 0 means no view; executePendingTransactions makes onCreate
                        // run now, so the launcher exists when requestPermission follows.
                        mFragmentTransaction.add(0, this).commitAllowingStateLoss();
                        mFragmentManager.executePendingTransactions();//加载界面，为了一下初始化Launcher能成功
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initPermission(Fragment fragment) {
            mActivityResultLauncher =
                    fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), mActivityResultCallback);
        }

        public void requestPermission(OnPermissionListener listener) {
            // Stored before the null check so that onCreate can replay the request later.
            this.mOnPermissionListener = listener;
            if (mContext == null) return;
            if (hasAlarmPermission(mContext)) {//已获取权限
                onPermissionsOk();//回调成功
            } else {
                PermissionDialogFragment.newInstance().setContent(mPermissionDescription, true)
                        .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                            @Override
                            public void onCancelListener(View cancelButton) {
                                onPermissionsError();
                            }

                            @Override
                            public void onSucceedListener(View view) {
                                startOpenPermissionActivity(mContext);
                            }
                        }).show(mFragmentManager);
            }
        }

        private void onPermissionsOk() {
            if (mOnPermissionListener != null) {
                // Success is reported with a null array, not a list of permission names.
                mOnPermissionListener.onPermissionsSuccess(null);
            }
        }

        private void onPermissionsError() {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionsFailure();
            }
        }


        private void startOpenPermissionActivity(Context mContext) {
            // Below API 31 nothing is launched; hasAlarmPermission is true there, so the dialog
            // leading here is never shown on those versions.
            if (Build.VERSION.SDK_INT >= 31) {
                // The package URI points the settings page at this app.
                Uri uri = Uri.parse("package:" + mContext.getPackageName());
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri);
                mActivityResultLauncher.launch(intent);
            }
        }


    }

    public static boolean hasAlarmPermission(Context mContext) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Below 31 exact alarms need no grant, so true is returned without calling
        // canScheduleExactAlarms, which exists only from API 31.
        return Build.VERSION.SDK_INT >= 31 ? alarmManager.canScheduleExactAlarms() : true;
    }


}
