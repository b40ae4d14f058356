/*
 * Requests a fixed set of runtime permissions for one caller. When all are already granted, the
 * listener succeeds at once. Otherwise a PermissionDialogFragment shows the description, and only
 * its confirm callback leads to the system request. That request runs in a headless
 * PermissionRequestFragment, kept under a fixed tag in the given FragmentManager.
 */
package com.solretro.modulepermission.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.ui.PermissionDialogFragment;

import java.util.Map;

/**
 * Asks for runtime permissions: first a dialog tells why, then the system request.
 */
public class CheckPermissionUtils {
    private static final String TAG = "CheckPermissionUtils";

    private final FragmentManager mFragmentManager;
    private final Context mContext;
    private final String[] mPermissions;
    private final String mPermissionDescription;

    public CheckPermissionUtils(FragmentManager fragmentManager, Context context, String[] permissions, String permissionDescription) {
        this.mFragmentManager = fragmentManager;
        this.mContext = context;
        this.mPermissions = permissions;
        this.mPermissionDescription = permissionDescription;
    }

    public void requestPermission(OnPermissionListener listener) {
        // The all-granted check skips the dialog for permissions already held.
        if (checkPermissionIsOk(mContext, mPermissions)) {
            if (listener != null) listener.onPermissionsSuccess(mPermissions);
            return;
        }
        PermissionDialogFragment.newInstance()
                .setContent(mPermissionDescription, true)
                .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        requestRuntimePermissions(listener);
                    }

                    @Override
                    public void onCancelListener(View view) {
                        if (listener != null) listener.onPermissionsFailure();
                    }
                }).show(mFragmentManager);
    }

    private void requestRuntimePermissions(OnPermissionListener listener) {
        // A destroyed manager cannot add fragments, so the request is dropped and the listener is
        // never called.
        if (mFragmentManager.isDestroyed()) return;
        // Reuses a fragment added by an earlier request under the same tag instead of adding a
        // second one.
        PermissionRequestFragment fragment = (PermissionRequestFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            // commitNow attaches the fragment synchronously, so it is in place before request
            // launches; AllowingStateLoss lets this run after the host has saved its state.
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.request(mPermissions, listener);
    }

    /**
     * Returns false for a null context or array, and true for an empty array, because the loop
     * then finds nothing denied.
     */
    public static boolean checkPermissionIsOk(Context context, String[] permissions) {
        if (context == null || permissions == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment holding the system permission request.
     */
    public static class PermissionRequestFragment extends Fragment {
        private String[] mPermissions;
        private OnPermissionListener mOnPermissionListener;
        /**
         * Registered in a field initializer, so registration happens at fragment creation, before
         * it starts, as registerForActivityResult requires.
         */
        private final ActivityResultLauncher<String[]> mLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        /**
         * A second call before the first result overwrites the stored permissions and listener, so
         * only the latest listener is told.
         */
        void request(String[] permissions, OnPermissionListener listener) {
            this.mPermissions = permissions;
            this.mOnPermissionListener = listener;
            mLauncher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            // The listener is taken and cleared first, so a repeated result cannot call it twice.
            OnPermissionListener listener = mOnPermissionListener;
            mOnPermissionListener = null;
            if (listener == null) return;
            // For {CAMERA=true, RECORD_AUDIO=false}, containsValue(FALSE) is true, so the result
            // is failure; an empty map fails too.
            boolean ok = !result.isEmpty() && !result.containsValue(Boolean.FALSE);
            if (ok) {
                listener.onPermissionsSuccess(mPermissions);
            } else {
                listener.onPermissionsFailure();
            }
        }
    }
}
