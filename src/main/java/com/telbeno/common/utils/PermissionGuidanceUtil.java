/*
 * Runs runtime permission requests through XXPermissions. For permissions the user refused, it
 * shows a non-cancelable dialog that names the refused permission groups and sends the user to the
 * app's settings page. GuidanceDialogFragment keeps the refused list and the callback in static
 * fields set by showGotoSetting, so that method must run before the fragment builds its dialog.
 * When the user returns from settings, onResume rechecks the list and reports success once every
 * permission is granted.
 */
package com.telbeno.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telbeno.sdk.callback.MrPermsCallback;
import com.telbeno.sdk.utils.permissions.OnPermission;
import com.telbeno.sdk.utils.permissions.Permission;
import com.telbeno.sdk.utils.permissions.XXPermissions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionGuidanceUtil {
    public static void request(Activity activity, String[] permissionsRequested, final MrPermsCallback mrPermsCallback){
        XXPermissions.with(activity)
                .permission(permissionsRequested)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Only a complete grant triggers onPermissions; a partial grant gets no
                        // call from this method.
                        if(isAll){
                            mrPermsCallback.onPermissions();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        mrPermsCallback.onNoPermissions();
                    }
                });
    }

    public static class GuidanceDialogFragment extends DialogFragment {

        /**
         * Static, so a fragment recreated by the system still reads the list from the last
         * showGotoSetting call. A later call replaces it for any dialog still showing.
         */
        private static List<String> mFailList;

        @SuppressWarnings("SameParameterValue")
        private static MrPermsCallback mrPermsCallback;

        public static void showGotoSetting(Activity activity, List<String> failList, MrPermsCallback callback) {
            mFailList = failList;
            mrPermsCallback = callback;
            GuidanceDialogFragment dialog = new GuidanceDialogFragment();
            // Not cancelable, so back presses and outside taps do not close it. It closes only
            // through Cancel or through a full grant detected in onResume.
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), "showGotoSetting");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String strRequiredPermission = getFailedName();
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(strRequiredPermission+"权限被拒绝，请前往设置－>权限管理，设置允许后才能正常运行游戏")
                    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog through AlertDialog's default button
                            // handling and reports the refusal, if a callback was given.
                            if (mrPermsCallback != null) {
                                mrPermsCallback.onNoPermissions();
                            }
                        }
                    })
                    .setPositiveButton("去设置", null)
                    .create();
            // The positive button is created with no listener and given one here, after the dialog
            // is shown. A listener set directly on the Button view replaces AlertDialog's own
            // click handling, which would otherwise dismiss the dialog.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到应用权限系统设置页面，对话框保持显示
                            XXPermissions.gotoPermissionSettings(GuidanceDialogFragment.this.getActivity());
                        }
                    });
                }
            });
            return alertDialog;
        }

        private String getFailedName(){
            Set<String> strFailedPermissionName = new HashSet<>();
            // Maps each refused permission to the first group key in Permission.permissionMap
            // whose array contains it. Permissions in no group are left out, and the set merges
            // permissions that share a group.
            for (String permission : mFailList) {
                for (Map.Entry<String, String[]> entry : Permission.permissionMap.entrySet()) {
                    if (Arrays.asList(entry.getValue()).contains(permission)) {
                        strFailedPermissionName.add(entry.getKey());
                        break;
                    }
                }
            }
            // Strips the brackets from the set's toString. A set of A and B gives "A, B" in set
            // order, and an empty set gives an empty string.
            return strFailedPermissionName.toString().substring(1, strFailedPermissionName.toString().length()-1);
        }

        @Override
        public void onResume() {
            super.onResume();
            // 回到前台时检查被拒绝的权限是否已全部授予
            if (mrPermsCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 nothing is checked and the dialog stays until Cancel. From 23 on,
                // any permission still denied leaves the dialog showing.
                for (String permission : mFailList) {
                    if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                // 调用成功的回调
                mrPermsCallback.onPermissions();
                // Dismisses only after onPermissions, so a grant made in settings closes the
                // dialog when the user comes back.
                dismiss();
            }
        }
    }
}
