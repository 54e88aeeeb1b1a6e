/*
 * Builds and runs a runtime permission request for one activity. with() starts a builder and
 * permission() collects the names. request() then either answers at once or adds a
 * PermissionFragment, which asks the system and reports the granted and denied lists to the
 * OnPermission callback. The builder and the fragment share only the array and callback passed to
 * setRequest, so that call must come before the fragment is added. Static helpers check grant
 * state and open the app's settings page.
 */
package com.telbeno.sdk.utils.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 运行时权限申请: XXPermissions.with(activity).permission(...).request(callback).
 * The request runs through a headless fragment, which receives onRequestPermissionsResult
 * without the host activity having to forward it.
 */
public final class XXPermissions {

    /** SDK 运行必需的权限 **/
    public static String[] necessaryPerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private final Activity mActivity;
    /**
     * Collected in call order; duplicates stay here and are removed in request.
     */
    private final List<String> mPermissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            mPermissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    /**
     * Already granted (or old permission system): hasPermission(all, true) at once. Otherwise the
     * system asks; afterwards hasPermission(granted, isAll) comes when anything was granted and
     * noPermission(denied, quick) when anything was denied, so a partial grant gets both.
     */
    public void request(OnPermission callback) {
        // Removes duplicates and keeps the first-seen order: permission("A", "B", "A") requests
        // [A, B].
        List<String> permissions = new ArrayList<String>(new LinkedHashSet<String>(mPermissions));
        // Without a callback nothing is asked, because no one could receive the answer.
        if (callback == null) {
            return;
        }
        // An empty list passes isHasPermission and is reported as fully granted.
        if (isOldPermissionSystem(mActivity) || isHasPermission(mActivity, permissions.toArray(new String[0]))) {
            callback.hasPermission(permissions, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(permissions.toArray(new String[0]), callback);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; the prompt itself starts from the fragment's onCreate.
        mActivity.getFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * True when every given permission is granted (always below Android 6.0).
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        // A null array is treated as nothing to check.
        if (isOldPermissionSystem(context) || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!PermissionUtil.isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below Android 6.0 permissions are granted at install time.
     */
    public static boolean isOldPermissionSystem(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the settings screen cannot be found or opened, the failure is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MrLogger.e("gotoPermissionSettings failed:" + e);
        }
    }

    /**
     * Asks for the permissions once it is added, reports the answer and removes itself.
     */
    public static class PermissionFragment extends Fragment {

        static final String TAG = "XXPermissions";
        /**
         * Compared in onRequestPermissionsResult so that results for other requests are ignored.
         */
        static final int REQUEST_CODE = 0x5858;

        private String[] mRequestPermissions;
        private OnPermission mCallback;

        void setRequest(String[] permissions, OnPermission callback) {
            this.mRequestPermissions = permissions;
            this.mCallback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mRequestPermissions == null || mCallback == null) {
                // Re-created by the system without a request: nothing to do.
                remove();
                return;
            }
            requestPermissions(mRequestPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            List<String> answered = permissions == null ? Collections.<String>emptyList() : Arrays.asList(permissions);
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            // Results are built from the requested list, not from the system's answer, so every
            // requested permission lands in exactly one list.
            for (String permission : mRequestPermissions) {
                int index = answered.indexOf(permission);
                // The system's answer counts when present; otherwise, for example with empty
                // arrays from an interrupted request, the current grant state decides. Example:
                // requested [A, B] with results [GRANTED, DENIED] gives granted [A] and denied
                // [B].
                boolean isGranted = (index >= 0 && grantResults != null && index < grantResults.length
                        && grantResults[index] == PackageManager.PERMISSION_GRANTED)
                        || PermissionUtil.isPermissionGranted(getActivity(), permission);
                if (isGranted) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            // The callback is cleared before removal, so a repeated delivery stops at the null
            // check instead of reporting twice.
            OnPermission callback = mCallback;
            mCallback = null;
            remove();
            // For the example above this calls hasPermission([A], false) and then
            // noPermission([B], quick).
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, isPermanentlyDenied(denied));
            }
        }

        /**
         * A denied permission for which no rationale may be shown was refused with "don't ask
         * again": asking again would be answered at once.
         */
        private boolean isPermanentlyDenied(List<String> denied) {
            for (String permission : denied) {
                // One such permission is enough to report quick as true.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        private void remove() {
            // Without a manager the fragment is not attached, so there is nothing to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
