package com.solretro.modulepermission.permission;

public interface OnPermissionListener {
    /**
     * All the permissions asked for are granted.
     */
    void onPermissionsSuccess(String[] permissions);

    /**
     * The user refused the description dialog or a permission.
     */
    default void onPermissionsFailure() {
    }
}
