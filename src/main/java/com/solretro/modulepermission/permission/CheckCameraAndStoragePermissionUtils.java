/*
 * Requests camera access, and below API 29 also external storage read and write, through one
 * CheckPermissionUtils built at construction. Both the explanation text and the permission array
 * switch on API 29, so from Android 10 only CAMERA is requested and checked. A null activity or
 * fragment leaves the helper unset, and checkPermissions then does nothing.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

public class CheckCameraAndStoragePermissionUtils {

    //     允许程序写入外部存储,如SD卡上写文件, READ_EXTERNAL_STORAGE,写入文件,录像 android.permission-group.STORAGE
    private static final String[] STORAGE_CAMERA_PERMISSION = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] STORAGE_CAMERA_PERMISSION_SDK29 = {//android 10.0 以上，只申请相机权限
            Manifest.permission.CAMERA
    };

    private CheckPermissionUtils mCheckPermissionUtils;

    private String mPermissionDescription = "";//权限说明

    public CheckCameraAndStoragePermissionUtils(AppCompatActivity activity) {
        // Returning early leaves mCheckPermissionUtils null, so checkPermissions skips the request
        // and never calls the listener.
        if (activity == null) return;
        initPermissionDesc(activity);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }


    public CheckCameraAndStoragePermissionUtils(Fragment fragment) {
        if (fragment == null) return;
        initPermissionDesc(fragment.getContext());
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    /**
     * Must run before initPermissions, which passes mPermissionDescription to
     * CheckPermissionUtils.
     */
    private void initPermissionDesc(Context mContext) {
        if (Build.VERSION.SDK_INT >= 29) {//android 10.0 以上只申请相机权限
            mPermissionDescription = mContext.getString(R.string.permission_request_camera);
        } else {
            mPermissionDescription = mContext.getString(R.string.permission_request_camera_and_storage);
        }
    }

    private void initPermissions(FragmentManager mFragmentManager, Context mContext) {
        try {
            // Example: on API 30 only CAMERA is requested; on API 28 the request holds CAMERA,
            // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= 29) {//android 10.0 以上只申请相机权限
                mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, mContext, STORAGE_CAMERA_PERMISSION_SDK29, mPermissionDescription);
            } else {
                mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, mContext, STORAGE_CAMERA_PERMISSION, mPermissionDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions(OnPermissionListener listener) {
        try {
            // When the helper is null the listener gets neither success nor failure.
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same API 29 split as initPermissions, so this static check agrees with what was
     * requested.
     */
    public static boolean checkPermissionIsOk(Context mContext) {
        if (Build.VERSION.SDK_INT >= 29) {
            return CheckPermissionUtils.checkPermissionIsOk(mContext, STORAGE_CAMERA_PERMISSION_SDK29);
        } else {
            return CheckPermissionUtils.checkPermissionIsOk(mContext, STORAGE_CAMERA_PERMISSION);
        }
    }
}
