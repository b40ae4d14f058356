/*
 * Wraps the activity recognition permission request for either an activity or a fragment by
 * building one CheckPermissionUtils at construction and delegating to it. The permission only
 * exists from API 29, so below that level checkPermissions and checkPermissionIsOk both report
 * success without prompting.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

public class CheckActivityRecognitionPermissionUtils {

    private static final String[] PERMISSION_ACTIVITY_RECOGNITION = {Manifest.permission.ACTIVITY_RECOGNITION};

    private CheckPermissionUtils mCheckPermissionUtils;

    private String mPermissionDescription = "";//权限说明

    public CheckActivityRecognitionPermissionUtils(AppCompatActivity activity) {
        // The explanation text must be set before initPermissions, because that method passes
        // mPermissionDescription into CheckPermissionUtils when it builds it.
        this.mPermissionDescription = activity.getString(R.string.permission_request_activity_recognition);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckActivityRecognitionPermissionUtils(Fragment fragment) {
        this.mPermissionDescription = fragment.getString(R.string.permission_request_activity_recognition);
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager mFragmentManager, Context mContext) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, mContext, PERMISSION_ACTIVITY_RECOGNITION, mPermissionDescription);
        } catch (Exception e) {
            // If construction fails, mCheckPermissionUtils stays null and checkPermissions then
            // takes its else branch, calling the listener's success method directly.
            e.printStackTrace();
        }
    }

    public void checkPermissions(OnPermissionListener listener) {
        try {
            if (mCheckPermissionUtils != null && Build.VERSION.SDK_INT >= 29) {//android 10.0  29级以上才有该权限，里面的代码判断使用
                mCheckPermissionUtils.requestPermission(listener);
            } else {
                // The listener gets the permission array unchanged, the same shape as a real
                // grant, so callers need no version check of their own.
                listener.onPermissionsSuccess(PERMISSION_ACTIVITY_RECOGNITION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static check that needs no instance: on API 29 and above it asks CheckPermissionUtils about
     * the single permission, and below 29 it returns true.
     */
    public static boolean checkPermissionIsOk(Context mContext) {
        if (Build.VERSION.SDK_INT >= 29) {
            return CheckPermissionUtils.checkPermissionIsOk(mContext, PERMISSION_ACTIVITY_RECOGNITION);
        } else {//其他版本这权限获取之后不起任何作用，但返回成功，使用的时候不约束
            return true;
        }
    }
}
