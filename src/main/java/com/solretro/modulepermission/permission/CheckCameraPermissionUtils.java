/*
 * Requests only the CAMERA permission for an activity or a fragment by building one
 * CheckPermissionUtils with the camera explanation text and forwarding checkPermissions to it;
 * checkPermissionIsOk answers the same question statically, without prompting.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

public class CheckCameraPermissionUtils {

    private static final String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA
    };

    private CheckPermissionUtils mCheckPermissionUtils;

    private String mPermissionDescription = "";//权限说明

    public CheckCameraPermissionUtils(AppCompatActivity activity) {
        // The description is set first because initPermissions passes it to CheckPermissionUtils.
        this.mPermissionDescription = activity.getString(R.string.permission_request_camera);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckCameraPermissionUtils(Fragment fragment) {
        this.mPermissionDescription = fragment.getString(R.string.permission_request_camera);
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager mFragmentManager, Context mContext) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, mContext, CAMERA_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions(OnPermissionListener listener) {
        try {
            // If construction failed, the helper is null and the listener is never called.
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkPermissionIsOk(Context mContext) {
        // Same single-permission array as the request, so the result matches what checkPermissions
        // would ask for.
        return CheckPermissionUtils.checkPermissionIsOk(mContext, CAMERA_PERMISSION);
    }

}
